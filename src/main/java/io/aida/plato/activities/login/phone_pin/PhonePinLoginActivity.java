/*
 * Logs a user in with a phone number and pin. findViews hides the skip button for screens opened
 * as a child, and onResume replays an entry animation. The reset button hands the typed phone to
 * PhoneRequestResetPinActivity and closes this screen. attemptLogin sends the trimmed phone and
 * pin through loginWithPhone. A confirmed user goes home and an unconfirmed one goes to
 * PhoneConfirmActivity. A failure hides the overlay and passes the status code to
 * handleLoginError.
 */
package io.aida.plato.activities.login.phone_pin;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.aida.plato.activities.login.BaseLoginActivity;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.User;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.StatusResultCallback;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.Arrays;

public class PhonePinLoginActivity extends BaseLoginActivity {

	private AttendeeStore loginService;
	private Button loginButton;
	private Button skipButton;
	private Button resetButton;
	private EditText phoneInput;
	private EditText pinInput;
	private View overlay;
	private TextView overlayText;
	private View loginContainer;
	
	@Override
	public void findViews() {
		setContentView(R.layout.phone_pin_login);
		loginService = new AttendeeStore(this, level);
		loginButton = (Button) findViewById(R.id.login);
		phoneInput = (EditText) findViewById(R.id.phone);
		pinInput = (EditText) findViewById(R.id.pin);
		resetButton = (Button) findViewById(R.id.reset);
		skipButton = (Button) findViewById(R.id.skip_login);
		overlay = findViewById(R.id.overlay);
		overlayText = (TextView) findViewById(R.id.overlay_text);
		loginContainer = findViewById(R.id.login_container);
		
		AppConfig appConfig = level.openStore(this).load();
		// The intent must carry extras, or getExtras() returns null and this call throws. The skip
		// button shows only when isChild is false and the config allows skipping. For example,
		// false with skipping allowed gives VISIBLE, while isChild true gives GONE whatever the
		// config says.
		boolean isChild = getIntent().getExtras().getBoolean("isChild", false);
		skipButton.setVisibility(isChild || !appConfig.canSkipLogin() ? View.GONE : View.VISIBLE);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only the first, so the form animates in again each time
		// the screen comes back into view.
		loginContainer.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_to_top_entry);
		// The animation resource is loaded on each resume, and it starts before the container is
		// made visible again.
		loginContainer.startAnimation(animation);
		loginContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void bindListeners() {
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptLogin();
			}
		});
		
		pinInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					attemptLogin();
				}
				return false;
			}
		});

		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone is passed as typed, without trimming, unlike in attemptLogin.
				Intent intent = new Intent(PhonePinLoginActivity.this, PhoneRequestResetPinActivity.class);
				new IntentBuilder(intent)
						.put("level", level)
						.put("phone", phoneInput.getText().toString())
						.build();
				startActivity(intent);
				// This screen finishes, so going back from the reset screen does not return here.
				finish();
			}
		});

		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overlayText.setText(translator.translate("login.labels.skipping_login"));
				overlay.setVisibility(View.VISIBLE);
				goToHome();
			}
		});
	}

	private void attemptLogin() {
		String phone = phoneInput.getText().toString().trim();
		String pin = pinInput.getText().toString().trim();

		// Either field blank after trimming shows the shared validation warning, and no request is
		// sent.
		if (phone.isEmpty() || pin.isEmpty() ) {
			ToastUtils.showWarning(this, translator.translate("login.message.validation"));
		} else {
			overlay.setVisibility(View.VISIBLE);
			loginService.loginWithPhone(
					phone,
					pin,
					new StatusResultCallback<User>() {
						@Override
						public void onStatusResult(boolean success, int statusCode, User result) {
							if (success) {
								// A successful call can still return an unconfirmed user. That
								// user goes to the confirm screen with the trimmed phone, and the
								// overlay stays up because this screen finishes.
								if (result.isConfirmed()) {
									goToHome();
								} else {
									// The info toast appears before the confirm screen opens.
									ToastUtils.showInfo(PhonePinLoginActivity.this, translator.translate("login.message.code_sent_phone"));
									Intent intent = new Intent(PhonePinLoginActivity.this, PhoneConfirmActivity.class);
									new IntentBuilder(intent)
											.put("level", level)
											.put("phone", phone)
											.build();
									startActivity(intent);
									finish();
								}
							} else {
								// The overlay is hidden only on failure. Unlike the external
								// id-only screen, the Facebook session is not ended here.
								overlay.setVisibility(View.GONE);
								handleLoginError(statusCode);
							}
						}
					}
			);
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void applyTheme() {
		if (io.aida.plato.AppConfig.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(theme.getStatusBarColor());
		}

		phoneInput.setTypeface(getTypeface());
		pinInput.setTypeface(getTypeface());

		theme.styleButtons(
			Arrays.asList(loginButton)
		);

		theme.styleViews(
			loginContainer,
			Arrays.asList(phoneInput, pinInput, skipButton, resetButton),
			new ArrayList<>()
		);

		phoneInput.setHint(translator.translate("login.labels.phone"));
		pinInput.setHint(translator.translate("login.labels.pin"));
		loginButton.setText(translator.translate("login.labels.login"));
		// The skip label is applied as a hint, while the login and reset buttons get text.
		skipButton.setHint(translator.translate("login.labels.skip"));
		resetButton.setText(translator.translate("login.labels.request_pin"));

		overlayText.setText(translator.translate("login.labels.logging_in"));
	}
}
