/*
 * Lets a user ask the server to reset the PIN for a phone number, then returns them to login.
 * findViews sets the layout and prefills the number from the "phone" extra. requestReset shows an
 * overlay while AttendeeStore.requestPinReset runs. Both a successful reset and the login button
 * go through openLogin, which reads the level's AppConfig to choose the login screen and finishes
 * this one.
 */
package io.aida.plato.activities.login.phone_pin;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.aida.plato.activities.login.BaseLoginActivity;
import io.aida.plato.model.AppConfig;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Asks the server to reset the PIN of the phone given (extra "phone" prefills it); the new PIN
 * reaches the user outside the app. Success, or the login button, returns to the app's login
 * screen.
 */
public class PhoneRequestResetPinActivity extends BaseLoginActivity {

	private AttendeeStore loginService;
	private Button resetButton;
	private Button loginButton;
	private EditText phoneInput;
	private View overlay;
	private TextView overlayText;
	private View loginContainer;

	@Override
	public void findViews() {
		setContentView(R.layout.phone_reset_pin);
		loginService = new AttendeeStore(this, level);
		resetButton = (Button) findViewById(R.id.reset);
		loginButton = (Button) findViewById(R.id.login);
		phoneInput = (EditText) findViewById(R.id.phone);
		overlay = findViewById(R.id.overlay);
		overlayText = (TextView) findViewById(R.id.overlay_text);
		loginContainer = findViewById(R.id.login_container);
		String phone = getIntent().getStringExtra("phone");
		// Without a "phone" extra the field starts empty.
		if (phone != null) {
			phoneInput.setText(phone);
		}
	}

	@Override
	public void bindListeners() {
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestReset();
			}
		});

		phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Done on the keyboard sends the request. Returning false lets the system handle
				// the action as well.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					requestReset();
				}
				return false;
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLogin();
			}
		});
	}

	private void requestReset() {
		String phone = phoneInput.getText().toString().trim();

		// Only an empty number is refused here. Any other trimmed text is sent as it is, and a
		// number the server rejects ends in the error toast.
		if (phone.isEmpty()) {
			ToastUtils.showWarning(this, translator.translate("reset_pin.message.validation"));
		} else {
			// The overlay blocks the form during the request and is hidden on both outcomes. After
			// an error the user can edit the number and retry.
			overlay.setVisibility(View.VISIBLE);
			loginService.requestPinReset(phone, new ResultCallback<Void>() {
				@Override
				public void onResult(boolean success, Void data) {
					overlay.setVisibility(View.GONE);
					if (success) {
						ToastUtils.showInfo(PhoneRequestResetPinActivity.this, translator.translate("reset_pin.message.success"));
						openLogin();
					} else {
						ToastUtils.showError(PhoneRequestResetPinActivity.this, translator.translate("reset_pin.message.error"));
					}
				}
			});
		}
	}

	/**
	 * PhonePinLoginActivity finished when it sent the user here, so the app's configured login
	 * screen is opened again in its place.
	 */
	private void openLogin() {
		AppConfig appConfig = level.openStore(this).load();
		// The login screen class is looked up from the stored config's login type, so the user
		// lands on whichever login screen the level uses.
		Intent intent = new Intent(this, io.aida.plato.AppConfig.getLoginActivity(appConfig, appConfig.getLoginType()));
		new IntentBuilder(intent)
				.put("level", level)
				.build();
		startActivity(intent);
		// Finishing removes this screen, so Back from the login screen does not return to the
		// reset form.
		finish();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void applyTheme() {
		// The status bar colour is set only from Lollipop on; older devices keep their default
		// bar.
		if (io.aida.plato.AppConfig.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(theme.getStatusBarColor());
		}

		phoneInput.setTypeface(getTypeface());

		theme.styleButtons(
			Arrays.asList(resetButton)
		);

		// The reset button gets the main button style. The phone input and the login button are
		// styled as part of the login container.
		theme.styleViews(
			loginContainer,
			Arrays.asList(phoneInput, loginButton),
			new ArrayList<>()
		);

		phoneInput.setHint(translator.translate("login.labels.phone"));
		resetButton.setText(translator.translate("login.labels.request_pin"));
		loginButton.setText(translator.translate("login.labels.login"));
		overlayText.setText(translator.translate("reset_pin.labels.requesting"));
	}
}
