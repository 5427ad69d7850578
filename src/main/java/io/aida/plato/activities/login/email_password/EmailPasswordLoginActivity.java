/*
 * Email and password login. login validates the trimmed fields, calls the attendee store and
 * branches on the returned user. Confirmed users go home; unconfirmed ones get a code-sent toast
 * and move to the confirm screen with their email. The forgot-password button opens the
 * reset-request screen with whatever email is typed. The skip button goes home without
 * credentials, shown only when the config allows skipping and the intent's isChild flag is unset.
 * Failed logins fall to the base class error handling.
 */
package io.aida.plato.activities.login.email_password;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.aida.plato.activities.login.BaseLoginActivity;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.User;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.StatusResultCallback;

import java.util.ArrayList;
import java.util.Arrays;

public class EmailPasswordLoginActivity extends BaseLoginActivity{

    private View loginContainer;
    private View overlay;
    private Button resetButton;
    private Button skipButton;
    private Button loginButton;
    private EditText passwordField;
    private TextView overlayText;
    private EditText emailField;
    private AttendeeStore loginService;

    @Override
    public void findViews() {
        setContentView(R.layout.email_password_login);
        loginService = new AttendeeStore(this,level);
        loginButton = (Button) findViewById(R.id.login);
        resetButton = (Button) findViewById(R.id.reset);
        skipButton = (Button) findViewById(R.id.skip_login);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        overlay = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);
        AppConfig appConfig = level.openStore(this).load();
        // isChild defaults to false. Signup sets it to true when opening this screen, which hides
        // skip there. The starting intent must carry extras.
        boolean isChild = getIntent().getExtras().getBoolean("isChild", false);
        skipButton.setVisibility((isChild || !appConfig.canSkipLogin())? View.GONE: View.VISIBLE);
    }

    @Override
    public void bindListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the password keyboard submits like the login button. Returning false
                // lets the keyboard's default Done handling run as well.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    login();
                }
                return false;
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmailPasswordLoginActivity.this, EmailRequestResetPasswordActivity.class);
                // The typed email is passed untrimmed. Finishing afterwards means back from the
                // reset screen does not return here.
                new IntentBuilder(intent).put("level", level)
                        .put("email", emailField.getText().toString()).build();
                startActivity(intent);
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

    private void login(){
        // Both values are trimmed before they are checked and sent, as the signup screen does.
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        // Each field is trimmed before the check, so a password made only of spaces becomes empty
        // and is rejected locally without a network call. A malformed email gets the same
        // validation toast.
        if (email.isEmpty() || password.isEmpty() || !StringUtils.isValidEmail(email)){
            ToastUtils.showWarning(this, translator.translate("login.message.validation"));
            return;
        }
        // The overlay covers the form while the request runs, which stops a second tap from
        // starting another login.
        overlay.setVisibility(View.VISIBLE);
        loginService.login(email, password, new StatusResultCallback<User>() {
            @Override
            public void onStatusResult(boolean success, int code, User user) {
                if (success){
                    if (user.isConfirmed()){
                        goToHome();
                    } else {
                        ToastUtils.showInfo(EmailPasswordLoginActivity.this, translator.translate("login.message.code_sent"));
                        Intent intent = new Intent(EmailPasswordLoginActivity.this, EmailConfirmActivity.class);
                        new IntentBuilder(intent).put("level", level)
                                .put("email", email).build();
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // The overlay is hidden before the error toast so the form can be used again.
                    // handleLoginError also signs out of Facebook and maps 403 to the locked
                    // message.
                    overlay.setVisibility(View.GONE);
                    handleLoginError(code);
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void applyTheme() {
        if (io.aida.plato.AppConfig.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }
        // This method needs findViews to have run, since it styles and labels the views found
        // there.
        theme.styleButtons(Arrays.asList(loginButton));
        theme.styleViews(loginContainer, Arrays.asList(emailField, passwordField, resetButton, skipButton), new ArrayList<TextView>());
        emailField.setHint(translator.translate("login.labels.email"));
        passwordField.setHint(translator.translate("login.labels.password"));
        loginButton.setText(translator.translate("login.labels.login"));
        skipButton.setText(translator.translate("login.labels.skip"));
        resetButton.setText(translator.translate("login.labels.forgot_password"));
        overlayText.setText(translator.translate("login.labels.logging_in"));
    }
}
