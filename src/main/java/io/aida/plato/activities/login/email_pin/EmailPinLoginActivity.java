/*
 * Signs a user in with email and PIN and routes them by the server's answer. findViews loads the
 * level's AppConfig to decide whether the skip button shows, and bindListeners wires login, the
 * keyboard's Done key, PIN reset and skip. attemptLogin validates the fields, shows the overlay
 * and calls AttendeeStore.loginWithEmail. A confirmed user goes home, and an unconfirmed one moves
 * to EmailConfirmActivity carrying the email. A failure hides the overlay and passes the status
 * code to handleLoginError.
 */
package io.aida.plato.activities.login.email_pin;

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
import io.aida.plato.activities.login.email_password.EmailConfirmActivity;
import io.aida.plato.activities.login.email_password.EmailRequestResetPasswordActivity;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.User;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.StatusResultCallback;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Email and PIN login, the default login screen ("EmailPinLogin"). The email counterpart of
 * PhonePinLoginActivity: users who are not yet confirmed go on to EmailConfirmActivity.
 */
public class EmailPinLoginActivity extends BaseLoginActivity {

    private AttendeeStore loginService;
    private Button loginButton;
    private Button skipButton;
    private Button resetButton;
    private EditText emailInput;
    private EditText pinInput;
    private View overlay;
    private TextView overlayText;
    private View loginContainer;

    @Override
    public void findViews() {
        setContentView(R.layout.email_pin_login);
        loginService = new AttendeeStore(this, level);
        loginButton = (Button) findViewById(R.id.login);
        emailInput = (EditText) findViewById(R.id.email);
        pinInput = (EditText) findViewById(R.id.pin);
        resetButton = (Button) findViewById(R.id.reset);
        skipButton = (Button) findViewById(R.id.skip_login);
        overlay = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);

        // The skip button is shown only when the level's config allows skipping login.
        AppConfig appConfig = level.openStore(this).load();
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

        pinInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done on the PIN field submits just as the login button does. Returning false
                // keeps the keyboard's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                }
                return false;
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a new PIN for the email typed so far; this screen leaves the back stack.
                Intent intent = new Intent(EmailPinLoginActivity.this, EmailRequestResetPasswordActivity.class);
                new IntentBuilder(intent)
                        .put("level", level)
                        .put("email", emailInput.getText().toString().trim())
                        .build();
                startActivity(intent);
                finish();
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay text is switched to the skipping message because applyTheme left it
                // set to the logging-in text.
                overlayText.setText(translator.translate("login.labels.skipping_login"));
                overlay.setVisibility(View.VISIBLE);
                goToHome();
            }
        });
    }

    private void attemptLogin() {
        // email is final because the login callback passes it on to EmailConfirmActivity.
        final String email = emailInput.getText().toString().trim();
        String pin = pinInput.getText().toString().trim();

        // Both fields are trimmed first, so spaces alone count as empty. An empty field or an
        // invalid email stops here with a warning and no request is made.
        if (email.isEmpty() || pin.isEmpty() || !StringUtils.isValidEmail(email)) {
            ToastUtils.showWarning(this, translator.translate("login.message.validation"));
            return;
        }
        overlay.setVisibility(View.VISIBLE);
        loginService.loginWithEmail(email, pin, new StatusResultCallback<User>() {
            @Override
            public void onStatusResult(boolean success, int statusCode, User result) {
                if (success) {
                    // On success the overlay is not hidden in either branch; only the failure
                    // branch hides it.
                    if (result.isConfirmed()) {
                        goToHome();
                    } else {
                        // An unconfirmed user is told a code was sent and then moves to
                        // EmailConfirmActivity with the same email. Finishing drops this screen
                        // from the back stack.
                        ToastUtils.showInfo(EmailPinLoginActivity.this, translator.translate("login.message.code_sent"));
                        Intent intent = new Intent(EmailPinLoginActivity.this, EmailConfirmActivity.class);
                        new IntentBuilder(intent)
                                .put("level", level)
                                .put("email", email)
                                .build();
                        startActivity(intent);
                        finish();
                    }
                } else {
                    overlay.setVisibility(View.GONE);
                    // The overlay is hidden first so the form can be used again. How each status
                    // code is reported is left to handleLoginError in BaseLoginActivity.
                    handleLoginError(statusCode);
                }
            }
        });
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

        // Both inputs get the activity's typeface set directly, in addition to the styling applied
        // below.
        emailInput.setTypeface(getTypeface());
        pinInput.setTypeface(getTypeface());

        theme.styleButtons(
                Arrays.asList(loginButton)
        );

        // Only the login button gets the main button style. The inputs, skip and reset are styled
        // within the login container, and the last group is left empty.
        theme.styleViews(
                loginContainer,
                Arrays.asList(emailInput, pinInput, skipButton, resetButton),
                new ArrayList<>()
        );

        emailInput.setHint(translator.translate("login.labels.email"));
        pinInput.setHint(translator.translate("login.labels.pin"));
        loginButton.setText(translator.translate("login.labels.login"));
        skipButton.setHint(translator.translate("login.labels.skip"));
        resetButton.setText(translator.translate("login.labels.request_pin"));

        overlayText.setText(translator.translate("login.labels.logging_in"));
    }
}
