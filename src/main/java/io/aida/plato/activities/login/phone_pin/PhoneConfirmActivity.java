/*
 * Confirms a phone number with a code the user enters. findViews reads the phone from the starting
 * intent. The button, labelled as confirm, calls confirmCode, which sends the trimmed code and the
 * phone through confirmPhone. Success goes home. Failure hides the overlay, ends the Facebook
 * session and shows either a locked message for HTTP 403 or a general error. The screen reuses the
 * email-confirm layout and translation keys.
 */
package io.aida.plato.activities.login.phone_pin;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import io.aida.plato.activities.login.BaseLoginActivity;
import io.aida.plato.model.User;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.StatusResultCallback;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;

public class PhoneConfirmActivity extends BaseLoginActivity {

	private AttendeeStore confirmService;
	private Button resetButton;
	private EditText codeInput;
	private View overlay;
	private TextView overlayText;
	private View loginContainer;
	private String phone;
	
	@Override
	public void findViews() {
		setContentView(R.layout.email_confirm);

		// The starting intent must carry extras, since getExtras() returns null when there are
		// none. If the phone key is missing, getString gives null and that null is passed to
		// confirmPhone. The login and sign-up screens in this package both put a phone value.
		phone = getIntent().getExtras().getString("phone");
		
		confirmService = new AttendeeStore(this, level);
		resetButton = (Button) findViewById(R.id.reset);
		codeInput = (EditText) findViewById(R.id.code);
		overlay = findViewById(R.id.overlay);
		overlayText = (TextView) findViewById(R.id.overlay_text);
		loginContainer = findViewById(R.id.login_container);
	}

	@Override
	public void bindListeners() {
		// This button submits the code; applyTheme labels it with the confirm text.
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmCode();
			}
		});
	}

	private void confirmCode() {
		String code = codeInput.getText().toString().trim();

		// A code that is only whitespace trims to empty and only raises the warning.
		if (code.isEmpty()) {
			ToastUtils.showWarning(this, translator.translate("confirm_email.message.validation"));
		} else {
			overlay.setVisibility(View.VISIBLE);
			confirmService.confirmPhone(
					code,
					phone,
					new StatusResultCallback<User>() {
						@Override
						public void onStatusResult(boolean success, int statusCode, User result) {
							if (success) {
								goToHome();
							} else {
								overlay.setVisibility(View.GONE);
								LoginManager.getInstance().logOut();
								// Only a 403 response maps to the locked message. Any other
								// failure status, for example 401 or 500, gets the general error.
								if (statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
									ToastUtils.showError(PhoneConfirmActivity.this, translator.translate("confirm_email.message.locked"));
								} else {
									ToastUtils.showError(PhoneConfirmActivity.this, translator.translate("confirm_email.message.error"));
								}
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

		theme.styleButtons(
				Arrays.asList(resetButton)
		);

		theme.styleViews(
				loginContainer,
				Arrays.asList(codeInput),
				new ArrayList<>()
		);
		
		codeInput.setHint(translator.translate("confirm_email.labels.code"));
		resetButton.setText(translator.translate("confirm_email.labels.confirm"));
	}
}
