/*
 * Lets a user ask the server for a password reset by email, then returns them to login. findViews
 * sets the layout and prefills the field from the "email" extra. requestReset checks the address,
 * shows a covering overlay and calls AttendeeStore.requestPasswordReset. Both a successful reset
 * and the login button go through openLogin, which picks the login screen from the level's stored
 * AppConfig and finishes this one.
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
import io.aida.plato.model.AppConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Asks the server to reset the password of the email given (extra "email" prefills it). Success,
 * or the login button, returns to the app's login screen.
 */
public class EmailRequestResetPasswordActivity extends BaseLoginActivity {

    private View loginContainer;
    private View overlay;
    private Button resetButton;
    private Button loginButton;
    private TextView overlayText;
    private EditText emailField;
    private AttendeeStore loginService;

    @Override
    public void findViews() {
        setContentView(R.layout.email_reset_password);
        // The store is bound to the current level, so the reset is requested within that level.
        loginService = new AttendeeStore(this, level);
        resetButton = (Button) findViewById(R.id.reset);
        loginButton = (Button) findViewById(R.id.login);
        emailField = (EditText) findViewById(R.id.email);
        overlay = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);
        String email = getIntent().getStringExtra("email");
        // A missing extra leaves the field empty; any string that is passed is written as it is.
        if (email != null) {
            emailField.setText(email);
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

        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action sends the request. Returning false lets the
                // system still handle the action its usual way.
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
        String email = emailField.getText().toString().trim();
        // The address is trimmed first; a blank or invalid address is stopped here with a warning
        // and no request is made.
        if (email.isEmpty() || !StringUtils.isValidEmail(email)) {
            ToastUtils.showWarning(this, translator.translate("reset_password.message.validation"));
            return;
        }
        // The overlay covers the form while the request runs. The callback hides it on both
        // outcomes, so after an error the user can correct the address and retry.
        overlay.setVisibility(View.VISIBLE);
        loginService.requestPasswordReset(email, new ResultCallback<Void>() {
            @Override
            public void onResult(boolean success, Void data) {
                overlay.setVisibility(View.GONE);
                if (success) {
                    ToastUtils.showInfo(EmailRequestResetPasswordActivity.this, translator.translate("reset_password.message.success"));
                    openLogin();
                } else {
                    ToastUtils.showError(EmailRequestResetPasswordActivity.this, translator.translate("reset_password.message.error"));
                }
            }
        });
    }

    /**
     * The login screen that sent the user here has finished, so the app's configured login screen
     * is opened again in its place.
     */
    private void openLogin() {
        AppConfig appConfig = level.openStore(this).load();
        // The screen class comes from the stored config's login type, so the user returns to
        // whichever login screen the level is set up with.
        Intent intent = new Intent(this, io.aida.plato.AppConfig.getLoginActivity(appConfig, appConfig.getLoginType()));
        new IntentBuilder(intent).put("level", level).build();
        startActivity(intent);
        // Finishing removes this screen, so Back from the login screen does not reopen the reset
        // form.
        finish();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void applyTheme() {
        // The status bar colour is set only from Lollipop on; older devices keep their default
        // bar.
        if (io.aida.plato.AppConfig.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }
        theme.styleButtons(Arrays.asList(resetButton));
        // The reset button gets the main button style. The email field and the login button are
        // styled as part of the login container.
        theme.styleViews(loginContainer, Arrays.asList(emailField, loginButton), new ArrayList<TextView>());
        emailField.setHint(translator.translate("login.labels.email"));
        resetButton.setText(translator.translate("reset_password.labels.reset"));
        loginButton.setText(translator.translate("login.labels.login"));
        overlayText.setText(translator.translate("reset_password.labels.requesting"));
    }
}
