/*
 * Logs a user in with one external id and no password or pin. findViews inflates the layout,
 * creates the AttendeeStore and shows the skip button only when the stored AppConfig allows
 * skipping. bindListeners sends both the login button and the keyboard's Done action to
 * attemptLogin, which shows the overlay and calls loginWithId. A successful login goes home. A
 * failed one hides the overlay, ends the Facebook login session and shows an error toast.
 * applyTheme styles and labels the views that findViews looked up, so findViews must run first.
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

import com.facebook.login.LoginManager;

import io.aida.plato.activities.login.BaseLoginActivity;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.User;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.StatusResultCallback;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ExternalLoginNoPassActivity extends BaseLoginActivity {

	private AttendeeStore loginService;
	private Button loginButton;
	private Button skipButton;
	private EditText idInput;
	private View overlay;
	private TextView overlayText;
	private View loginContainer;
	
	@Override
	public void findViews() {
		setContentView(R.layout.external_login_no_pin);
		// The store takes this activity and the inherited level, and every login request from this
		// screen goes through this one instance.
		loginService = new AttendeeStore(this, level);
		loginButton = (Button) findViewById(R.id.login);
		idInput = (EditText) findViewById(R.id.external_id);
		skipButton = (Button) findViewById(R.id.skip_login);
		overlay = findViewById(R.id.overlay);
		loginContainer = findViewById(R.id.login_container);
		overlayText = (TextView) findViewById(R.id.overlay_text);

		AppConfig appConfig = level.openStore(this).load();
		// GONE rather than INVISIBLE, so a hidden skip button takes no space in the layout.
		skipButton.setVisibility(appConfig.canSkipLogin() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void bindListeners() {
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptLogin();
			}
		});

		idInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Only the Done action submits. Returning false leaves the event unconsumed, so
				// the editor's default handling of the action still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					attemptLogin();
				}
				return false;
			}
		});

		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is set before the overlay appears, so the skip message replaces
				// whatever the overlay showed before.
				overlayText.setText(translator.translate("login.labels.skipping_login"));
				overlay.setVisibility(View.VISIBLE);
				goToHome();
			}
		});
	}

	private void attemptLogin() {
		String id = idInput.getText().toString().trim();

		// An id of only whitespace counts as empty and only raises a warning. A non-blank id is
		// sent trimmed.
		if (id.isEmpty()) {
			ToastUtils.showWarning(this, translator.translate("login.external.message_validation"));
		} else {
			// The overlay stays up until the callback answers. On success it is never hidden,
			// because the screen moves on to home.
			overlay.setVisibility(View.VISIBLE);
			loginService.loginWithId(
					id,
					new StatusResultCallback<User>() {
						@Override
						public void onStatusResult(boolean success, int statusCode, User result) {
							if (success) {
								goToHome();
							} else {
								overlay.setVisibility(View.GONE);
								// The status code is not checked, so every failure ends the
								// Facebook session and gets the same error message.
								LoginManager.getInstance().logOut();
								ToastUtils.showError(ExternalLoginNoPassActivity.this, translator.translate("login.external.message_error"));
							}
						}
					}
			);
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void applyTheme() {
		// setStatusBarColor exists only from Lollipop on, so this guard keeps older devices from
		// reaching it. The bar-background flag must be added and the translucent-status flag
		// cleared, or the color has no effect.
		if (io.aida.plato.AppConfig.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(theme.getStatusBarColor());
		}

		// The skip button and the id field get only the typeface; the login button is styled by
		// the theme instead.
		skipButton.setTypeface(getTypeface());
		idInput.setTypeface(getTypeface());

		theme.styleButtons(
				Arrays.asList(loginButton)
		);

		theme.styleViews(
				loginContainer,
				Arrays.asList(idInput),
				new ArrayList<>()
		);

		idInput.setHint(translator.translate("login.external.id_hint"));
		loginButton.setText(translator.translate("login.labels.login"));
		skipButton.setHint(translator.translate("login.labels.skip"));
	}
}
