/*
 * Signs the user in through Active Directory with the ADAL library, then registers them with the
 * app's own backend. startLogin asks ADAL for a token and, on success, chains three asynchronous
 * calls on the attendee store: the profile, then the photo, then a directory login. That login
 * sends the user's names, ids, token, phone, designation and saved photo file. Only a successful
 * directory login goes home; each failure other than in the photo step hides the overlay and shows
 * a generic error toast. onActivityResult forwards sign-in results back to the ADAL context, which
 * startLogin creates afresh on each attempt.
 */
package io.aida.plato.activities.login.active_directory;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.microsoft.aad.adal.AuthenticationCallback;
import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.aad.adal.AuthenticationResult;
import com.microsoft.aad.adal.PromptBehavior;
import com.microsoft.aad.adal.UserInfo;

import io.aida.plato.activities.login.BaseLoginActivity;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.User;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.StatusResultCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class ADLoginActivity extends BaseLoginActivity {

    private View loginContainer;
    private View overlay;
    private Button skipButton;
    private Button loginButton;
    /**
     * Created on each login tap and null before the first one; onActivityResult checks for null
     * before forwarding.
     */
    private AuthenticationContext authContext;
    private TextView overlayText;
    /**
     * Loaded once in findViews. It supplies the authority, client id, redirect URL and whether
     * skipping is allowed.
     */
    private AppConfig appConfig;
    private AttendeeStore loginService;

    @Override
    public void findViews() {
        setContentView(R.layout.ad_login);
        loginService = new AttendeeStore(this, level);
        skipButton = (Button) findViewById(R.id.skip_login);
        loginButton = (Button) findViewById(R.id.login);
        overlay = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);
        // This screen reads its config from the level's store, not through the AppConfigLoader the
        // base class uses on resume.
        appConfig = level.openStore(this).load();
        skipButton.setVisibility(appConfig.canSkipLogin() ? View.VISIBLE : View.GONE);

    }

    @Override
    public void bindListeners() {
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayText.setText(translator.translate("login.labels.skipping_login"));
                overlay.setVisibility(View.VISIBLE);
                // Skipping shows the overlay with the skipping label and goes on (terms when
                // required, then home) without getting any token.
                goToHome();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin();
            }
        });
    }

    public void startLogin() {
        overlay.setVisibility(View.VISIBLE);
        // A new context is built for every attempt; passing true asks ADAL to validate the
        // authority URL.
        authContext = new AuthenticationContext(this, appConfig.getAndroidAdAuthorityUrl(), true);
        // PromptBehavior.Auto lets ADAL use a cached token and show its sign-in screen only when
        // needed. The same access token later fetches the profile and photo and is sent to the
        // directory login.
        authContext.acquireToken(this, "https://graph.microsoft.com", appConfig.getAndroidAdClientId(), appConfig.getAndroidAdRedirectUrl(), PromptBehavior.Auto, new AuthenticationCallback<AuthenticationResult>() {
            @Override
            public void onError(Exception exc) {
                // The overlay is hidden and a toast shown; the exception text goes only to the
                // log.
                showLoginError();
                Log.e("auth", "Error getting token: " + exc.toString());

            }

            @Override
            public void onSuccess(final AuthenticationResult result) {
                Log.v("auth", "Successfully obtained token, still need to validate");
                // A null result, or an empty access token, counts as a failed login. The profile
                // must succeed before the photo is fetched. The directory login runs after the
                // photo step whatever that step returns.
                if (result != null && !result.getAccessToken().isEmpty()) {
                    try {
                        // User info is taken from the result up front because the final directory
                        // login, three callbacks later, needs its names and ids.
                        final UserInfo userInfo = result.getUserInfo();
                        loginService.fetchProfile(result.getAccessToken(), new StatusResultCallback<Map<String, String>>() {
                            @Override
                            public void onStatusResult(boolean success, int code, Map<String, String> profile) {
                                if (success) {
                                    loginService.fetchPhoto(result.getAccessToken(), new StatusResultCallback<Bitmap>() {
                                        @Override
                                        public void onStatusResult(boolean success, int code, Bitmap image) {
                                            // imageFile stays null when no photo arrives or when
                                            // saving throws IOException. The directory login then
                                            // receives null for the photo, so a missing photo does
                                            // not stop the login.
                                            File imageFile = null;
                                            if (image != null) {
                                                try {
                                                    imageFile = FileUtils.createImageFile(ADLoginActivity.this, level);
                                                    FileUtils.saveBitmap(image, imageFile);
                                                } catch (IOException ex) {
                                                    imageFile = null;
                                                }
                                            }
                                            // phone and designation come from the profile map;
                                            // Map.get gives null for a key the profile lacks.
                                            loginService.loginWithDirectory(userInfo.getGivenName(), userInfo.getFamilyName(), userInfo.getDisplayableId(), userInfo.getUserId(), result.getAccessToken(), profile.get("phone"), profile.get("designation"), imageFile, new StatusResultCallback<User>() {
                                                @Override
                                                public void onStatusResult(boolean success, int code, User user) {
                                                    if (success) {
                                                        goToHome();
                                                    } else {
                                                        showLoginError();
                                                    }
                                                }
                                            });

                                        }
                                    });
                                } else {
                                    showLoginError();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        showLoginError();
                    }
                } else {
                    showLoginError();
                }
            }
        });
    }

    /**
     * Every failure path ends here. The overlay is hidden so the buttons can be used again. Unlike
     * handleLoginError, this does not sign out of Facebook or tell a 403 apart.
     */
    public void showLoginError() {
        overlay.setVisibility(View.GONE);
        ToastUtils.showError(ADLoginActivity.this, translator.translate("login.message.error"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ADAL needs the result of its sign-in activity forwarded to it so acquireToken can
        // complete. A screen recreated while ADAL's activity was open has no context to forward to.
        if (authContext != null) authContext.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void applyTheme() {
        // On Lollipop and later the window paints the status bar itself in the theme color instead
        // of leaving it translucent.
        if (io.aida.plato.AppConfig.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }
        // This method needs findViews to have run first, since it styles and labels the views
        // found there.
        skipButton.setTypeface(getTypeface());
        skipButton.setHint(translator.translate("login.labels.skip"));
        loginButton.setText(translator.translate("login.labels.login"));
        // The overlay starts with the logging-in label; the skip button replaces it before showing
        // the overlay.
        overlayText.setText(translator.translate("login.labels.logging_in"));
        theme.styleButtons(Arrays.asList(loginButton));
        theme.styleViews(loginContainer, Arrays.asList(skipButton), new ArrayList<TextView>());
    }
}
