/*
 * Calls SplashRouter.route directly with each step code and reads the activity it starts. A bare
 * Activity acts as the caller, and configs are written straight into the default level's store, so
 * no server is involved. Each test writes a config and stored login state, then checks which
 * screen that combination opens. Some tests then change the state and route again from a later
 * step.
 */
package io.aida.plato.activities.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import io.aida.plato.AppConfig;
import io.aida.plato.Level;
import io.aida.plato.LoginHelper;
import io.aida.plato.TestPlato;
import io.aida.plato.util.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The routing rules of the start chain: each code opens the next step that the config and the stored state ask for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestPlato.class)
public class SplashRouterTest {

    /**
     * Every store read and write in these tests goes through this one level, the same one the
     * router is given.
     */
    private final Level level = AppConfig.defaultLevel;
    private Activity activity;

    @Before
    public void setUp() {
        // A plain Activity is enough as the caller; its shadow records the started intents and
        // whether it is finishing.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void config(String json) {
        // Single quotes become double quotes before parsing. A later call in the same test
        // replaces the config that the router reads next.
        level.openStore(activity).save(new io.aida.plato.model.AppConfig(JsonUtils.parse(json.replace('\'', '"'))));
    }

    private String routeTo(Integer code) {
        SplashRouter.route(code, activity, level);
        // getNextStartedActivity takes the intent off the shadow's queue, so each routeTo sees
        // only the start made by its own route call.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void downloadAndGalleryStepsReplaceTheCaller() {
        config("{'id':'o'}");
        assertEquals("io.aida.plato.activities.splash.FirstTimeDownloadActivity", routeTo(SplashRouter.FIRST_TIME_DOWNLOAD));
        // The download step finishes the caller, so it replaces it on the back stack.
        assertTrue(activity.isFinishing());
        assertEquals("io.aida.plato.activities.splash.ImageRotationActivity", routeTo(SplashRouter.IMAGE_ROTATION));
    }

    @Test
    public void withoutTokenTheConfigsLoginScreenOpens() {
        config("{'id':'o','login_type':'PhonePinLogin'}");
        assertEquals("io.aida.plato.activities.login.phone_pin.PhonePinStartActivity", routeTo(SplashRouter.WELCOME));
        config("{'id':'o','login_type':'EmailPasswordLogin'}");
        assertEquals("io.aida.plato.activities.login.email_password.EmailPasswordStartActivity", routeTo(SplashRouter.WELCOME));
        config("{'id':'o','login_type':'Unknown'}");
        // An unknown login_type falls back to the email-pin login screen.
        assertEquals("io.aida.plato.activities.login.email_pin.EmailPinLoginActivity", routeTo(SplashRouter.WELCOME));
    }

    @Test
    public void guestsGoThroughTermsToTheHomeOfTheNavigationStyle() {
        config("{'id':'o','force_skip_login':true,'force_accept_terms':true,'navigation_type':2}");
        // A guest (force_skip_login) with force_accept_terms is sent to the terms screen first.
        assertEquals("io.aida.plato.activities.splash.TOSActivity", routeTo(SplashRouter.WELCOME));
        LoginHelper.setTosAccepted(activity, level, true);
        // Once terms are accepted, the TERMS step goes to the home of navigation_type 2, the
        // marketplace one.
        assertEquals("io.aida.plato.activities.navigation.MarketplaceNavigationActivity", routeTo(SplashRouter.TERMS));
        config("{'id':'o','force_skip_login':true,'navigation_type':1}");
        // Without forced terms, a guest goes straight to the home of navigation_type 1, the drawer
        // one.
        assertEquals("io.aida.plato.activities.navigation.DrawerNavigationActivity", routeTo(SplashRouter.WELCOME));
    }

    @Test
    public void aLanguageMustBeChosenWhenSeveralAreOffered() {
        config("{'id':'o','force_skip_login':true,'langs':[{'code':'en','name':'English'},{'code':'fr','name':'Français'}]}");
        assertEquals(LanguageSelectionModalActivity.class.getName(), routeTo(SplashRouter.WELCOME));
        LoginHelper.setLanguage(activity, level, "fr");
        // With a language stored, the same WELCOME step skips the picker and goes to the default
        // top-tabs home.
        assertEquals("io.aida.plato.activities.navigation.TopTabsNavigationActivity", routeTo(SplashRouter.WELCOME));
    }

    @Test
    public void aSignedInUserWhoseProfileNeedsUpdatingEditsItFirst() {
        config("{'id':'o'}");
        LoginHelper.setAuthToken(activity, level, "t");
        LoginHelper.setUserData(activity, level, "{\"id\":\"U1\",\"first_name\":\"Ann\",\"authentication_token\":\"t\"}");
        // A login state set to true sends a signed-in user to the profile editor before home; set
        // back to false, the PROFILE step goes home.
        LoginHelper.updateLoginState(activity, level, true);
        assertEquals("io.aida.plato.activities.profile.EditProfileModalActivity", routeTo(SplashRouter.WELCOME));
        LoginHelper.updateLoginState(activity, level, false);
        assertEquals("io.aida.plato.activities.navigation.TopTabsNavigationActivity", routeTo(SplashRouter.PROFILE));
    }
}
