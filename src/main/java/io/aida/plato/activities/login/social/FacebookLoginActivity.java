/*
 * Signs the user in through Facebook and then with the platform. findViews builds the views, the
 * attendee store and a CallbackManager, and registers a Facebook callback. The login button shows
 * the busy overlay and opens the Facebook sign-in screen, whose result comes back through
 * onActivityResult into that callback. On success the Facebook token goes to loginWithToken, and
 * the platform's answer either opens home or hides the overlay and reports the status code. The
 * skip button is shown only when the app config allows it, and goes straight home.
 */
package io.aida.plato.activities.login.social;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import io.aida.plato.activities.login.BaseLoginActivity;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.User;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.StatusResultCallback;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Social login ("SocialLogin"): the user signs in with Facebook, and the Facebook access token is
 * then handed to the platform, which logs the attendee in.
 */
public class FacebookLoginActivity extends BaseLoginActivity {

    /**
     * Sends the Facebook token to the platform; built in findViews with the current level.
     */
    private AttendeeStore loginService;
    /**
     * Links the Facebook SDK to this screen: the registered callback fires only once
     * onActivityResult forwards the sign-in result to it.
     */
    private CallbackManager callbackManager;
    private Button loginButton;
    private Button skipButton;
    /**
     * Busy overlay covering the screen from a button tap until the attempt ends. Each failure path
     * hides it again; success leaves it up while home opens.
     */
    private View overlay;
    private TextView overlayText;
    private View loginContainer;

    @Override
    public void findViews() {
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.facebook_login);
        loginService = new AttendeeStore(this, level);
        callbackManager = CallbackManager.Factory.create();
        loginButton = (Button) findViewById(R.id.login);
        skipButton = (Button) findViewById(R.id.skip_login);
        overlay = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);

        // Only the config's skip flag is read here; with it off the skip button is GONE and
        // Facebook is the only way in.
        AppConfig appConfig = level.openStore(this).load();
        skipButton.setVisibility(appConfig.canSkipLogin() ? View.VISIBLE : View.GONE);

        // Registered each time findViews runs; it receives only the sign-in results forwarded
        // through this screen's callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // The overlay stays visible while the platform checks the token; loginWithToken
                // decides what happens next.
                loginWithToken(result.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                // Cancelling the Facebook screen is not treated as an error: the overlay is hidden
                // without a message, so the user can tap again.
                overlay.setVisibility(View.GONE);
            }

            @Override
            public void onError(FacebookException e) {
                // Facebook-side failures get one generic translated message; platform-side
                // failures are handled in loginWithToken with a status code instead.
                overlay.setVisibility(View.GONE);
                ToastUtils.showError(FacebookLoginActivity.this, translator.translate("login.message.error"));
            }
        });
    }

    @Override
    public void bindListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is reset here because the skip button writes a different label into
                // the same view.
                overlayText.setText(translator.translate("login.labels.logging_in"));
                overlay.setVisibility(View.VISIBLE);
                // Asks only for the public profile and email read permissions; the result arrives
                // later through onActivityResult, not from this call.
                LoginManager.getInstance().logInWithReadPermissions(FacebookLoginActivity.this, Arrays.asList("public_profile", "email"));
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayText.setText(translator.translate("login.labels.skipping_login"));
                overlay.setVisibility(View.VISIBLE);
                // Skipping opens home without contacting Facebook or the platform.
                goToHome();
            }
        });
    }

    /**
     * Hands the Facebook token to the attendee store; the callback's status code is passed on only
     * when success is false.
     */
    private void loginWithToken(String accessToken) {
        loginService.loginWithFacebook(accessToken, new StatusResultCallback<User>() {
            @Override
            public void onStatusResult(boolean success, int statusCode, User result) {
                if (success) {
                    goToHome();
                } else {
                    overlay.setVisibility(View.GONE);
                    // Also logs out of Facebook, so the next attempt starts a fresh sign-in.
                    handleLoginError(statusCode);
                }
            }
        });
    }

    /**
     * Without this forward the Facebook callback registered in findViews would never run, and the
     * overlay would stay up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook sign-in screen reports back here; the callback manager hands the result
        // to the callback registered in findViews.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Relies on findViews having run, since every view used below is assigned there.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyTheme() {
        // The status bar colour can be set only from Lollipop on; older versions keep the default
        // bar. AppConfig is fully qualified because the model AppConfig is imported under the same
        // simple name.
        if (io.aida.plato.AppConfig.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Drawing the system bar background and dropping translucency are both needed for
            // setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(theme.getStatusBarColor());
        }

        skipButton.setTypeface(getTypeface());
        theme.styleButtons(
                Arrays.asList(loginButton)
        );
        theme.styleViews(
                loginContainer,
                Arrays.asList(skipButton),
                new ArrayList<>()
        );

        loginButton.setText(translator.translate("login.labels.facebook"));
        skipButton.setHint(translator.translate("login.labels.skip"));
        // Sets the default busy label once; the button handlers overwrite it before each showing.
        overlayText.setText(translator.translate("login.labels.logging_in"));
    }
}
