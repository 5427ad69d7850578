/*
 * Logs a user in with an external id and a pin. findViews inflates the layout, creates the store,
 * shows skip only when the config allows it, and slides the form in. The login button and Done on
 * the pin field both call attemptLogin, which sends the trimmed pair through loginWithIdAndPin.
 * Success goes home, while failure hides the overlay and passes the HTTP status to the inherited
 * handleLoginError. applyTheme labels the views and sets the overlay to its logging-in text, so it
 * depends on the views found in findViews.
 */
package io.aida.plato.activities.login.external;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import io.aida.plato.activities.login.BaseLoginActivity;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.User;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.StatusResultCallback;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ExternalPinLoginActivity extends BaseLoginActivity {

	private AttendeeStore loginService;
	private Button loginButton;
	private Button skipButton;
	private EditText idInput;
	private EditText pinInput;
	private View overlay;
	private TextView overlayText;
	private View loginContainer;
	
	@Override
	public void findViews() {
		setContentView(R.layout.external_pin_login);
		// This title is a fixed English string and does not pass through the translator like the
		// other labels.
		setTitle("Login with your Id and Pin");
		loginService = new AttendeeStore(this, level);
		loginButton = (Button) findViewById(R.id.login);
		idInput = (EditText) findViewById(R.id.email);
		// The id field is looked up under the layout's email view id.
		pinInput = (EditText) findViewById(R.id.pin);
		skipButton = (Button) findViewById(R.id.skip_login);
		overlay = findViewById(R.id.overlay);
		overlayText = (TextView) findViewById(R.id.overlay_text);
		loginContainer = findViewById(R.id.login_container);
		
		AppConfig appConfig = level.openStore(this).load();
		skipButton.setVisibility(appConfig.canSkipLogin() ? View.VISIBLE : View.GONE);

		// Slides the form up over 1000 ms each time findViews runs.
		YoYo.with(Techniques.SlideInUp)
				.duration(1000)
				.playOn(loginContainer);
	}

	@Override
	public void bindListeners() {
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptLogin();
			}
		});
		
		// Only the pin field has a Done listener, so pressing Done on the id field does not
		// submit.
		pinInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					attemptLogin();
				}
				return false;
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
		String id = idInput.getText().toString().trim();
		String pin = pinInput.getText().toString().trim();

		// Both fields are required. Either one blank after trimming shows the same shared
		// validation warning, and the trimmed values are what get sent.
		if (id.isEmpty() || pin.isEmpty()) {
			ToastUtils.showWarning(this, translator.translate("login.message.validation"));
		} else {
			overlay.setVisibility(View.VISIBLE);
			// The overlay stays visible while the request runs and is hidden only on failure.
			loginService.loginWithIdAndPin(
					id,
					pin,
					new StatusResultCallback<User>() {
						@Override
						public void onStatusResult(boolean success, int statusCode, User result) {
							if (success) {
								goToHome();
							} else {
								overlay.setVisibility(View.GONE);
								// Unlike the id-only screen, the status code is passed on here, so
								// the base class can choose a message per code. The Facebook
								// logout is not called on this path.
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

		idInput.setTypeface(getTypeface());
		pinInput.setTypeface(getTypeface());
		
		theme.styleButtons(
			Arrays.asList(loginButton)
		);

		theme.styleViews(
			loginContainer,
			Arrays.asList(idInput, pinInput, skipButton),
			new ArrayList<>()
		);

		idInput.setHint(translator.translate("login.external.id_hint"));
		pinInput.setHint(translator.translate("login.labels.pin"));
		loginButton.setText(translator.translate("login.labels.login"));
		skipButton.setText(translator.translate("login.labels.skip"));

		// This is set once, so the login overlay shows the logging-in text. Pressing skip
		// overwrites it, and that path leaves for home.
		overlayText.setText(translator.translate("login.labels.logging_in"));
	}
}
