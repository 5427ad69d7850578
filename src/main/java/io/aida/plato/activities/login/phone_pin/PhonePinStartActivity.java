/*
 * Start screen for the phone-pin flow, offering sign-up, login and skip. When the config does not
 * allow sign-up, it opens the login screen with isChild false and finishes itself. signupScreen
 * and loginScreen are protected hooks that pick the target activities, so a subclass can reuse
 * this screen for another flow. onActivityResult forwards every activity result to the Facebook
 * callback manager and the LinkedIn session manager.
 */
package io.aida.plato.activities.login.phone_pin;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.linkedin.platform.LISessionManager;

import io.aida.plato.activities.login.BaseLoginActivity;
import io.aida.plato.model.AppConfig;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.Arrays;

public class PhonePinStartActivity extends BaseLoginActivity {

	private Button loginButton;
	private Button signupButton;
	private Button skipButton;
	private TextView overlayText;
	private View overlay;
	private CallbackManager callbackManager;
	private View loginContainer;
	
	@Override
	public void findViews() {
		setContentView(R.layout.email_password_start);

		// The manager is created before any result can arrive, so onActivityResult always has an
		// instance to forward to.
		callbackManager = CallbackManager.Factory.create();

		skipButton = (Button) findViewById(R.id.skip_login);
		signupButton = (Button) findViewById(R.id.signup);
		loginButton = (Button) findViewById(R.id.login);
		overlay = findViewById(R.id.overlay);
		overlayText = (TextView) findViewById(R.id.overlay_text);
		loginContainer = findViewById(R.id.login_container);
		
		AppConfig appConfig = level.openStore(this).load();
		skipButton.setVisibility(appConfig.canSkipLogin() ? View.VISIBLE : View.GONE);
		
		if (!appConfig.getCanSignup()) {
			// isChild false lets the login screen show its own skip button when the config allows
			// it, because this start screen finishes and will not be there to offer one.
			startLogin(false);
			// Finishing removes this screen, so going back from login does not return to a start
			// screen without sign-up.
			finish();
		}
	}

	@Override
	public void bindListeners() {
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overlayText.setText(translator.translate("login.labels.skipping_login"));
				overlay.setVisibility(View.VISIBLE);
				goToHome();
			}
		});

		signupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhonePinStartActivity.this, signupScreen());
				new IntentBuilder(intent)
						.put("level", level)
						.build();
				// This screen does not finish after opening sign-up, so going back returns here.
				startActivity(intent);
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isChild true makes the login screen hide its skip button; this screen stays open
				// beneath it.
				startLogin(true);
			}
		});
	}

	/** The sign-up screen the signup button opens (the email start screen opens its own). */
	protected Class<?> signupScreen() {
		return PhonePinSignupActivity.class;
	}

	protected Class<?> loginScreen() {
		return PhonePinLoginActivity.class;
	}

	private void startLogin(boolean isChild) {
		// The target comes from loginScreen(), so a subclass override changes both the login
		// button and the no-sign-up redirect.
		Intent intent = new Intent(PhonePinStartActivity.this, loginScreen());
		new IntentBuilder(intent)
				.put("level", level)
				.put("isChild", isChild)
				.build();
		startActivity(intent);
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

		skipButton.setTypeface(getTypeface());
		theme.styleButtons(
				Arrays.asList(signupButton, loginButton)
		);

		theme.styleViews(
				loginContainer,
				Arrays.asList(skipButton),
				new ArrayList<>()
		);

		skipButton.setHint(translator.translate("login.labels.skip"));
		signupButton.setHint(translator.translate("login.labels.create_account"));
		loginButton.setHint(translator.translate("login.labels.login"));
		overlayText.setText(translator.translate("login.labels.logging_in"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result is forwarded after super, first to the Facebook manager and then to the
		// LinkedIn session manager, regardless of its request code.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
	}
}
