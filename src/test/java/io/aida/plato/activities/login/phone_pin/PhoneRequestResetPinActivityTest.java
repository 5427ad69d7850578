/*
 * Checks the forgotten-PIN flow from the login screen to the home screen. A request for an
 * unrecognised number shows an error toast and leaves the user on the reset screen. A request for
 * a known number opens the PIN start screen. The PIN delivered to that number then signs the user
 * in.
 */
package io.aida.plato.activities.login.phone_pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import io.aida.plato.ServerTest;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PhoneRequestResetPinActivityTest extends ServerTest {

    /** A user who forgot the PIN asks for a new one from the login screen and signs in with it. */
    @Test
    public void aNewPinIsSentToTheGivenPhone() throws Exception {
        downloadConfig();
        PhonePinLoginActivity login = open(PhonePinLoginActivity.class);
        // This number is expected to be refused, so the first request on the reset screen fails.
        type(login, R.id.phone, "+15550999");
        click(login, R.id.reset);
        PhoneRequestResetPinActivity reset = open(nextScreen());
        click(reset, R.id.reset);
        assertEquals("Could not request a new PIN.", nextToast());
        // A failed request must start no screen, so the user can correct the number and retry on
        // the same screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Clears recorded toasts so the next check reads only the toast from the second request.
        ShadowToast.reset();
        type(reset, R.id.phone, "+15550100");
        click(reset, R.id.reset);
        PhonePinStartActivity start = open(nextScreen());
        assertEquals("We sent you a new PIN.", ShadowToast.getTextOfLatestToast());
        click(start, R.id.login);
        login = open(nextScreen());
        type(login, R.id.phone, "+15550100");
        // sentTo gives the PIN delivered to this number, so the sign-in uses the PIN the reset
        // produced.
        type(login, R.id.pin, sentTo("+15550100"));
        click(login, R.id.login);
        assertEquals("io.aida.plato.activities.navigation.TopTabsNavigationActivity", nextScreenName(nextScreen()));
    }
}
