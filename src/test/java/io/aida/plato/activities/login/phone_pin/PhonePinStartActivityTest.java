/*
 * Tests the phone-and-PIN start screen. A new user goes from it through sign-up and the SMS code
 * to home, and the token is kept for later requests. The skip button follows the can_skip_login
 * and can_signup settings, each applied with serverConfig and then downloadConfig before the
 * screen it affects is opened.
 */
package io.aida.plato.activities.login.phone_pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import io.aida.plato.LoginHelper;
import io.aida.plato.ServerTest;
import io.aida.plato.model.User;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.ResultCallback;

import org.junit.Test;

public class PhonePinStartActivityTest extends ServerTest {

    private static final String HOME = "io.aida.plato.activities.navigation.TopTabsNavigationActivity";

    /** Job 1: a new user signs up from the start screen (after leaving the PIN empty once), confirms the SMS code. */
    @Test
    public void signsUpConfirmsTheCodeAndIsSignedIn() throws Exception {
        downloadConfig();
        PhonePinStartActivity start = open(PhonePinStartActivity.class);
        click(start, R.id.signup);
        PhonePinSignupActivity signup = open(nextScreen());
        type(signup, R.id.name, "Bo Diaz");
        // The PIN is left empty here, and the phone has a trailing space that the code lookup
        // below expects to be trimmed.
        type(signup, R.id.phone, "+15550123 ");
        click(signup, R.id.sign_up);
        assertEquals("Please fill in your name, phone number and PIN.", nextToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        type(signup, R.id.pin, "4321");
        click(signup, R.id.sign_up);
        PhoneConfirmActivity confirm = open(nextScreen());
        type(confirm, R.id.code, sentTo("+15550123"));
        click(confirm, R.id.reset);
        assertEquals(HOME, nextScreenName(nextScreen()));

        // The token is kept, and later requests send it: the user's own record is served only with it.
        User me = new AttendeeStore(app, level).getCurrentUser();
        // The first name is expected to be the first word of the name typed at sign-up.
        assertEquals("Bo", me.getFirstName());
        assertTrue(LoginHelper.getAuthToken(app, level).length() > 0);
        // Slot 0 marks that the callback ran and slot 1 keeps its success, so the wait also ends
        // on failure.
        final boolean[] refreshed = new boolean[2];
        new AttendeeStore(app, level).refreshUser(new ResultCallback<User>() {
            @Override
            public void onResult(boolean success, User user) {
                refreshed[0] = true;
                refreshed[1] = success;
            }
        });
        waitUntil(() -> refreshed[0]);
        assertTrue(refreshed[1]);
    }

    @Test
    public void skipIsOfferedOnlyWhenTheConfigAllowsIt() throws Exception {
        serverConfig("{'can_skip_login':false}");
        downloadConfig();
        // With skipping turned off, the button is hidden on the start screen.
        assertEquals(View.GONE, open(PhonePinStartActivity.class).findViewById(R.id.skip_login).getVisibility());

        serverConfig("{'can_skip_login':true}");
        downloadConfig();
        PhonePinStartActivity start = open(PhonePinStartActivity.class);
        assertEquals(View.VISIBLE, start.findViewById(R.id.skip_login).getVisibility());
        click(start, R.id.login);
        // The login screen opened from here never offers skip.
        assertEquals(View.GONE, open(nextScreen()).findViewById(R.id.skip_login).getVisibility());
        // Skipping goes home without signing in, so no current user is stored.
        click(start, R.id.skip_login);
        assertEquals(HOME, nextScreenName(nextScreen()));
        assertNull(new AttendeeStore(app, level).getCurrentUser());

        // Without sign-up the start screen hands over to the login screen, which then follows the config.
        serverConfig("{'can_signup':false}");
        downloadConfig();
        // The start screen opened here is not kept: with sign-up off it starts the login screen
        // itself, which is then opened from nextScreen.
        open(PhonePinStartActivity.class);
        assertEquals(View.VISIBLE, open(nextScreen()).findViewById(R.id.skip_login).getVisibility());
    }
}
