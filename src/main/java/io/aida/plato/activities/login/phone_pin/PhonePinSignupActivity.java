/*
 * Signs a new user up with a name, phone and pin; the email field is hidden and not read.
 * attemptSignup disables the sign-up button while a request runs, then calls signUp with an empty
 * string as its second argument. A confirmed user goes home, an unconfirmed one goes to
 * PhoneConfirmActivity with the trimmed phone, and a failure hides the overlay, ends the Facebook
 * session and shows an error. The login button opens PhonePinLoginActivity as a child and closes
 * this screen.
 */
package io.aida.plato.activities.login.phone_pin;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import io.aida.plato.activities.login.BaseLoginActivity;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.User;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.StatusResultCallback;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.Arrays;

public class PhonePinSignupActivity extends BaseLoginActivity {

	private AttendeeStore signupService;
	private Button loginButton;
	private Button signupButton;
	private EditText emailInput;
	private EditText pinInput;
	private EditText nameInput;
	private EditText phoneInput;
	private View overlay;
	private TextView overlayText;
	private View loginContainer;
	private AppConfig appConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The config is loaded after super.onCreate and kept in a field; nothing else in this
		// class reads it.
		appConfig = new AppConfigLoader(this, level).load();
	}

	@Override
	public void findViews() {
		setContentView(R.layout.phone_pin_signup);
		signupService = new AttendeeStore(this, level);
		signupButton = (Button) findViewById(R.id.sign_up);
		loginButton = (Button) findViewById(R.id.login);
		emailInput = (EditText) findViewById(R.id.email);
		phoneInput = (EditText) findViewById(R.id.phone);
		nameInput = (EditText) findViewById(R.id.name);
		pinInput = (EditText) findViewById(R.id.pin);
		overlay = findViewById(R.id.overlay);
		overlayText = (TextView) findViewById(R.id.overlay_text);
		loginContainer = findViewById(R.id.login_container);

		// The email field is hidden, so only the name, phone and pin rows show, though applyTheme
		// still styles and labels it.
		emailInput.setVisibility(View.GONE);
	}

	@Override
	public void bindListeners() {
		signupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptSignup();
			}
		});

		pinInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					attemptSignup();
				}
				return false;
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhonePinSignupActivity.this, PhonePinLoginActivity.class);
				new IntentBuilder(intent)
						.put("level", level)
						.put("isChild", true)
						.build();
				startActivity(intent);
				// Finishing here leaves the login screen in this one's place on the back stack.
				finish();
			}
		});
	}

	private void attemptSignup() {
		// A request is still running (the keyboard's Done action is not blocked with the button).
		if (!signupButton.isEnabled()) return;
		String name = nameInput.getText().toString().trim();
		String phone = phoneInput.getText().toString().trim();
		String pin = pinInput.getText().toString().trim();

		// All three fields must be non-blank after trimming. For example, a name of only spaces
		// trims to empty and shows the phone-pin validation warning.
		if (!StringUtils.isBlank(phone) && !StringUtils.isBlank(pin) && !StringUtils.isBlank(name)) {
			overlay.setVisibility(View.VISIBLE);
			// The button's enabled state serves as the in-flight flag that attemptSignup checks
			// first, and half alpha shows it as inactive.
			signupButton.setEnabled(false);
			signupButton.setAlpha(0.5f);
			signupService.signUp(
					name,
					"",
					phone,
					pin,
					new StatusResultCallback<User>() {
						@Override
						public void onStatusResult(boolean success, int statusCode, User result) {
							// The button is re-enabled before the branch, so it is restored on
							// success and failure alike.
							signupButton.setEnabled(true);
							signupButton.setAlpha(1.0f);

							if (success) {
								if (result.isConfirmed()) {
									goToHome();
								} else {
									ToastUtils.showInfo(PhonePinSignupActivity.this, translator.translate("sign_up.message.code_sent_phone"));
									Intent intent = new Intent(PhonePinSignupActivity.this, PhoneConfirmActivity.class);
									new IntentBuilder(intent)
											.put("level", level)
											.put("phone", phone)
											.build();
									startActivity(intent);
									finish();
								}
							} else {
								overlay.setVisibility(View.GONE);
								// The status code is ignored, so every sign-up failure shows the
								// same error.
								LoginManager.getInstance().logOut();
								ToastUtils.showError(PhonePinSignupActivity.this, translator.translate("sign_up.message.error"));
							}
						}
					}
			);
		} else {
			ToastUtils.showWarning(this, translator.translate("sign_up.message.validation_phone_pin"));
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

		theme.styleButtons(
				Arrays.asList(signupButton)
		);

		theme.styleViews(
				loginContainer,
				Arrays.asList(emailInput, pinInput, nameInput, loginButton, phoneInput),
				new ArrayList<>()
		);
		
		emailInput.setHint(translator.translate("sign_up.labels.email"));
		phoneInput.setHint(translator.translate("sign_up.labels.phone"));
		pinInput.setHint(translator.translate("sign_up.labels.pin"));
		loginButton.setText(translator.translate("login.labels.login"));
		// The sign-up label is applied as a hint on the button, not as its text.
		signupButton.setHint(translator.translate("sign_up.labels.sign_up"));
		nameInput.setHint(translator.translate("sign_up.labels.name"));
	}
}
