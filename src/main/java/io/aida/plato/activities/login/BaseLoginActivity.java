/*
 * Shared base for the login screens. On each resume it shows a cached splash image behind the
 * form. It gives subclasses two endings for a login attempt. goToHome stores the login flag for
 * the current level, hands off to the splash router at the terms step, then closes this screen.
 * handleLoginError signs out of Facebook and shows a locked message for HTTP 403, or a generic
 * error for any other code.
 */
package io.aida.plato.activities.login;

import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.facebook.login.LoginManager;
import com.squareup.picasso.Picasso;

import io.aida.plato.LoginHelper;
import io.aida.plato.activities.common.SteppedActivity;
import io.aida.plato.activities.splash.SplashRouter;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.ToastUtils;
import io.aida.plato.model.AppConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AppConfigLoader;

import java.io.File;
import java.net.HttpURLConnection;

public abstract class BaseLoginActivity extends SteppedActivity {

    private ImageView backgroundView;
    private File cacheDir;

    @Override
    protected void onResume() {
        super.onResume();
        backgroundView = (ImageView) findViewById(R.id.splash_bg);
        // The config is read again on every resume, so the splash file name comes from the current
        // store rather than from creation time.
        AppConfig appConfig = new AppConfigLoader(this, level).load();
        try {
            cacheDir = FileUtils.getCacheDir(this, level);
            File image = new File(cacheDir, appConfig.getSplashFileName());
            // A missing file leaves the layout's own background in place. A failure in finding the
            // cache directory or loading the image is only reported to Crashlytics, never shown to
            // the user.
            if (image.exists()) {
                Picasso.get().load(image).into(backgroundView);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    protected void goToHome() {
        // The flag is stored before routing. finish then removes this screen, so pressing back
        // from the next screen does not return to the form.
        LoginHelper.saveLogin(this, level, true);
        // The chain goes on after login: terms, then profile when required, then home.
        SplashRouter.route(SplashRouter.TERMS, this, level);
        finish();
    }

    protected void handleLoginError(int code) {
        // Facebook sign-out runs for every error code, whichever login method the subclass used.
        LoginManager.getInstance().logOut();
        if (code == HttpURLConnection.HTTP_FORBIDDEN) {
            ToastUtils.showError(this, translator.translate("login.message.locked"));
        } else {
            ToastUtils.showError(this, translator.translate("login.message.error"));
        }
    }
}
