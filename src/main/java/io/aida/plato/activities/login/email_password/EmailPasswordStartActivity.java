package io.aida.plato.activities.login.email_password;

import android.annotation.TargetApi;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import io.aida.plato.activities.login.BaseLoginActivity;
import io.aida.plato.model.AppConfig;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Entry screen for email login ("EmailPasswordLogin"), offering signup, login or skip. The email
 * counterpart of PhonePinStartActivity, on the same email_password_start layout.
 */
public class EmailPasswordStartActivity extends BaseLoginActivity {

    private Button loginButton;
    private Button signupButton;
    private Button skipButton;
    private TextView overlayText;
    private View overlay;
    private View loginContainer;

    @Override
    public void findViews() {
        setContentView(R.layout.email_password_start);

        skipButton = (Button) findViewById(R.id.skip_login);
        signupButton = (Button) findViewById(R.id.signup);
        loginButton = (Button) findViewById(R.id.login);
        overlay = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);

        AppConfig appConfig = level.openStore(this).load();
        skipButton.setVisibility(appConfig.getSettings().canSkipLogin() ? View.VISIBLE : View.GONE);

        // Without sign-up there is nothing to choose: the login screen opens at once, with skip
        // following the config, and this screen finishes.
        if (!appConfig.getSettings().getCanSignup()) {
            startLogin(false);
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
                // No finish() here, so Back from signup returns to this screen.
                Intent intent = new Intent(EmailPasswordStartActivity.this, EmailPasswordSignupActivity.class);
                new IntentBuilder(intent)
                        .put("level", level)
                        .build();
                startActivity(intent);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin(true);
            }
        });
    }

    private void startLogin(boolean isChild) {
        Intent intent = new Intent(EmailPasswordStartActivity.this, EmailPasswordLoginActivity.class);
        new IntentBuilder(intent)
                .put("level", level)
                .put("isChild", isChild)
                .build();
        startActivity(intent);
    }

    @Override
    @TargetApi(21)
    public void applyTheme() {
        if (io.aida.plato.AppConfig.sdkInt >= 21) {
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
}
