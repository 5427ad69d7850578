/*
 * Account creation with name, email and password. signUp trims and validates the three fields,
 * then checks the email's domain against the config's accepted domains before calling register on
 * the attendee store. While the request runs, the overlay is shown and the sign-up button is
 * dimmed and disabled, so it cannot be sent twice; the callback turns it back on. A confirmed user
 * goes home and an unconfirmed one is sent to the confirm screen. The login button switches to the
 * login screen as a child.
 */
package io.aida.plato.activities.login.email_password;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import io.aida.plato.activities.login.BaseLoginActivity;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.User;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.StatusResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class EmailPasswordSignupActivity extends BaseLoginActivity {

    private View loginContainer;
    private View overlay;
    private Button signUpButton;
    private Button loginButton;
    private EditText passwordField;
    private TextView overlayText;
    private EditText emailField;
    private EditText nameField;
    private AttendeeStore signupService;
    /**
     * Loaded in onCreate and read only by the domain check in signUp.
     */
    private AppConfig appConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appConfig = new AppConfigLoader(this, level).load();
    }

    @Override
    public void findViews() {
        setContentView(R.layout.email_password_signup);
        signupService = new AttendeeStore(this, level);
        signUpButton = (Button) findViewById(R.id.sign_up);
        loginButton = (Button) findViewById(R.id.login);
        emailField = (EditText) findViewById(R.id.email);
        nameField = (EditText) findViewById(R.id.name);
        passwordField = (EditText) findViewById(R.id.password);
        overlay = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);
    }

    @Override
    public void bindListeners() {
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    signUp();
                }
                return false;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChild true hides the skip button on the login screen. This screen closes, so
                // back from login does not return here.
                Intent intent = new Intent(EmailPasswordSignupActivity.this, EmailPasswordLoginActivity.class);
                new IntentBuilder(intent).put("level", level)
                        .put("isChild", true).build();
                startActivity(intent);
                finish();
            }
        });
    }

    private void signUp() {
        String name = nameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        // All three fields are required after trimming. A malformed email fails the same check and
        // gets the same toast.
        if (StringUtils.isBlank(email) || StringUtils.isBlank(password) || StringUtils.isBlank(name) || !StringUtils.isValidEmail(email.trim())) {
            ToastUtils.showWarning(this, translator.translate("sign_up.message.validation"));
            return;
        }

        String domain = email.substring(email.indexOf('@') + 1).toLowerCase(Locale.ROOT);
        List<String> allowedDomains = new ArrayList<>();
        // Allowed entries are lowercased on every call, so case is ignored on both sides.
        // Locale.ROOT keeps the result independent of the device's language rules.
        for (String allowed : appConfig.getAcceptableEmailDomains()) {
            allowedDomains.add(allowed.toLowerCase(Locale.ROOT));
        }
        // An empty allowed list accepts any domain. Otherwise the match must be exact, ignoring
        // case (domain names are case-insensitive).
        if (!allowedDomains.isEmpty() && !allowedDomains.contains(domain)) {
            ToastUtils.showWarning(this, translator.translate("sign_up.message.validation_domain"));
            return;
        }

        overlay.setVisibility(View.VISIBLE);
        // The button is dimmed and disabled along with the overlay so a second tap cannot register
        // twice.
        signUpButton.setAlpha(0.5f);
        signUpButton.setEnabled(false);

        signupService.register(name, email, password, new StatusResultCallback<User>() {
            @Override
            public void onStatusResult(boolean success, int code, User user) {
                // The button is turned back on before branching, on both outcomes, so a failed
                // attempt can be retried.
                signUpButton.setEnabled(true);
                signUpButton.setAlpha(1);
                if (success) {
                    if (user.isConfirmed()) {
                        goToHome();
                    } else {
                        ToastUtils.showInfo(EmailPasswordSignupActivity.this, translator.translate("sign_up.message.code_sent"));
                        Intent intent = new Intent(EmailPasswordSignupActivity.this, EmailConfirmActivity.class);
                        new IntentBuilder(intent).put("level", level)
                                .put("email", email).build();
                        startActivity(intent);
                        finish();
                    }
                } else {
                    overlay.setVisibility(View.GONE);
                    // Facebook sign-out happens as on the other login screens, but this screen
                    // shows one error message for every status code.
                    LoginManager.getInstance().logOut();
                    ToastUtils.showError(EmailPasswordSignupActivity.this, translator.translate("sign_up.message.error"));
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
        theme.styleButtons(Arrays.asList(signUpButton));
        theme.styleViews(loginContainer, Arrays.asList(emailField, passwordField, nameField, loginButton), new ArrayList<TextView>());
        emailField.setHint(translator.translate("sign_up.labels.email"));
        passwordField.setHint(translator.translate("sign_up.labels.password"));
        loginButton.setText(translator.translate("login.labels.login"));
        signUpButton.setText(translator.translate("sign_up.labels.sign_up"));
        nameField.setHint(translator.translate("sign_up.labels.name"));
    }
}
