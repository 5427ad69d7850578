/*
 * Drives the steps after sign-in through real screens. A phone-and-PIN login, or a skip from the
 * start screen, leads to the terms screen, and accepting the terms leads to the profile editor or
 * home. The private follow helper checks which screen an intent names and builds that activity
 * from the intent, so each step's clicks run on the screen the previous step started. The first
 * test also refreshes the user through AttendeeStore, showing that the token kept by the login is
 * sent with later requests.
 */
package io.aida.plato.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import io.aida.plato.LoginHelper;
import io.aida.plato.ServerTest;
import io.aida.plato.activities.login.phone_pin.PhonePinLoginActivity;
import io.aida.plato.activities.login.phone_pin.PhonePinStartActivity;
import io.aida.plato.model.User;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.ResultCallback;

import org.junit.Test;
import org.robolectric.Robolectric;

/** What follows a login: the terms, then the profile when the config requires more of it, then home. */
public class BaseLoginActivityTest extends ServerTest {

    private static final String HOME = "io.aida.plato.activities.navigation.TopTabsNavigationActivity";

    @Test
    public void afterALoginTheTermsAndTheRequiredProfileComeBeforeHomeAndTheTokenIsSent() {
        // Requiring the terms and an 'about' profile field forces both extra screens into the
        // route, in that order.
        serverConfig("{'force_accept_terms':true,'profile_requirements':[{'field':'about'}]}");
        downloadConfig();
        PhonePinLoginActivity login = open(PhonePinLoginActivity.class);
        type(login, R.id.phone, "+15550100");
        type(login, R.id.pin, "1234");
        click(login, R.id.login);
        Activity terms = follow(nextScreen(), "io.aida.plato.activities.splash.TOSActivity");

        click(terms, R.id.accept);
        assertTrue(LoginHelper.hasAcceptedTerms(app, level));
        Intent profile = nextScreen();
        assertEquals("io.aida.plato.activities.profile.EditProfileModalActivity", nextScreenName(profile));
        // The profile screen must be told through the post_login extra that it is opened as part
        // of the login route.
        assertTrue(profile.getBooleanExtra("post_login", false));

        // A later request (the user's refresh) carries the kept token; the server answers only its own user.
        final User[] refreshed = new User[1];
        // The one-slot array lets the anonymous callback hand its result back; a failed refresh
        // stores null, so the wait below ends only on success.
        new AttendeeStore(app, level).refreshUser(new ResultCallback<User>() {
            @Override
            public void onResult(boolean success, User user) {
                refreshed[0] = success ? user : null;
            }
        });
        waitUntil(() -> refreshed[0] != null);
        assertEquals("Ana Lee", refreshed[0].getFullName());
    }

    /** Skipping the login is a route like a login: the terms first, then home for the guest. */
    @Test
    public void aGuestWhoSkipsGoesThroughTheTermsToHome() {
        serverConfig("{'force_accept_terms':true}");
        downloadConfig();
        PhonePinStartActivity start = open(PhonePinStartActivity.class);
        click(start, R.id.skip_login);
        Activity terms = follow(nextScreen(), "io.aida.plato.activities.splash.TOSActivity");
        click(terms, R.id.accept);
        assertEquals(HOME, nextScreenName(nextScreen()));
    }

    @SuppressWarnings("unchecked")
    private Activity follow(Intent next, String screen) {
        assertEquals(screen, nextScreenName(next));
        try {
            // setup() takes the activity through create, start and resume so its views can be
            // clicked; a screen name that is not a class fails the test as an AssertionError.
            return Robolectric.buildActivity((Class<Activity>) Class.forName(screen), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
