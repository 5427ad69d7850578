/*
 * Tests Facebook sign-in against the test server, with the system property plato.facebook.account
 * standing for the account the sign-in returns. With the property unset, the sign-in counts as
 * cancelled and the overlay must be hidden again. A known token signs the user in and stores them
 * as current user. An unmatched token, or one linked to a locked user, gets an error toast and no
 * signed-in user.
 */
package io.aida.plato.activities.login.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.google.gson.JsonObject;

import io.aida.plato.ServerTest;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.server.JsonStore;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FacebookLoginActivityTest extends ServerTest {

    /**
     * Every test sets the account property, so clearing it here keeps one test's account from
     * leaking into the next.
     */
    @After
    public void signOutOfFacebook() {
        System.clearProperty("plato.facebook.account");
    }

    private FacebookLoginActivity openLogin() {
        // The login type must be on the server before downloadConfig, because the config is
        // fetched only at that call.
        serverConfig("{'login_type':'SocialLogin'}");
        downloadConfig();
        return open(FacebookLoginActivity.class);
    }

    @Test
    public void aCancelledSignInLeavesTheScreenUsableAndTheFacebookAccountThenSignsIn() {
        FacebookLoginActivity screen = openLogin();
        click(screen, R.id.login);
        // A hidden overlay after the cancelled attempt means the screen takes input again.
        assertEquals(View.GONE, screen.findViewById(R.id.overlay).getVisibility());

        System.setProperty("plato.facebook.account", "fb-token-ana");
        click(screen, R.id.login);
        assertEquals("io.aida.plato.activities.navigation.TopTabsNavigationActivity", nextScreenName(nextScreen()));
        assertEquals("Ana Lee", new AttendeeStore(app, level).getCurrentUser().getFullName());
    }

    /** The platform refuses a Facebook account it has no user for, and tells a locked user so. */
    @Test
    public void anUnknownAccountIsRefusedAndALockedOneToldSo() {
        FacebookLoginActivity screen = openLogin();
        System.setProperty("plato.facebook.account", "fb-token-nobody");
        click(screen, R.id.login);
        assertEquals("Could not log in. Check your details and try again.", nextToast());
        assertEquals(View.GONE, screen.findViewById(R.id.overlay).getVisibility());

        ShadowToast.reset();
        // Edits the stored user with id U2 in place, so the server matches the new Facebook token
        // to that user on the next request.
        JsonObject max = JsonStore.find(server.getStore().collection(configKey() + "/users"), "U2");
        max.addProperty("facebook_token", "fb-token-max");
        System.setProperty("plato.facebook.account", "fb-token-max");
        click(screen, R.id.login);
        assertEquals("This account is locked.", nextToast());
        // The locked refusal must leave no current user stored.
        assertNull(new AttendeeStore(app, level).getCurrentUser());
    }
}
