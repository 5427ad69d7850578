/*
 * Last step for an account that is not yet confirmed: the user types the code sent to their
 * address. The code and the email from the starting intent go to the attendee store's
 * confirmEmail. Success ends in goToHome. Failure hides the overlay, signs out of Facebook and
 * shows a locked message for HTTP 403 or a generic one otherwise, leaving the user here to try
 * again.
 */
package io.aida.plato.activities.login.email_password;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import io.aida.plato.AppConfig;
import io.aida.plato.activities.login.BaseLoginActivity;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.model.User;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.StatusResultCallback;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;

public class EmailConfirmActivity extends BaseLoginActivity {

    private View overlay;
    private AttendeeStore loginService;
    /**
     * Read from the "email" extra, which the login and signup screens set when they open this one.
     * The starting intent must carry extras.
     */
    private String email;
    private EditText codeField;
    /**
     * Despite its name, this button submits the confirmation code.
     */
    private Button resetButton;
    private View loginContainer;
    private TextView overlayText;

    @Override
    public void findViews() {
        setContentView(R.layout.email_confirm);
        email = getIntent().getExtras().getString("email");
        loginService = new AttendeeStore(this, level);
        resetButton = (Button) findViewById(R.id.reset);
        codeField = (EditText) findViewById(R.id.code);
        overlay = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);
    }

    @Override
    public void bindListeners() {
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitCode();
            }
        });

    }

    private void submitCode() {
        String code = codeField.getText().toString().trim();
        // A blank or whitespace-only code is rejected locally. Any other code is sent trimmed.
        if (code.isEmpty()) {
            ToastUtils.showWarning(this, translator.translate("confirm_email.message.validation"));
            return;
        }
        // The overlay is shown only after local validation passes, so a rejected blank code never
        // covers the form.
        overlay.setVisibility(View.VISIBLE);
        loginService.confirmEmail(code, email, new StatusResultCallback<User>() {
            @Override
            public void onStatusResult(boolean success, int code,User user) {
                if (success) {
                    goToHome();
                } else {
                    // The overlay is hidden only on failure; on success the screen moves on with
                    // it still showing.
                    overlay.setVisibility(View.GONE);
                    LoginManager.getInstance().logOut();
                    if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                        ToastUtils.showError(EmailConfirmActivity.this, translator.translate("confirm_email.message.locked"));
                    } else {
                        ToastUtils.showError(EmailConfirmActivity.this, translator.translate("confirm_email.message.error"));
                    }
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void applyTheme() {
        if (AppConfig.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }
        // This method needs findViews to have run, since it styles and labels the views found
        // there.
        theme.styleButtons(Arrays.asList(resetButton));
        theme.styleViews(loginContainer, Arrays.asList(codeField), new ArrayList<TextView>());
        codeField.setHint(translator.translate("confirm_email.labels.code"));
        resetButton.setText(translator.translate("confirm_email.labels.confirm"));
    }
}
