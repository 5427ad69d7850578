/*
 * Tests phone sign-up with confirmation turned off. A phone number already in use is refused and
 * starts nothing, and a new number signs the user straight in to the home screen.
 */
package io.aida.plato.activities.login.phone_pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import io.aida.plato.ServerTest;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;

public class PhonePinSignupActivityTest extends ServerTest {

    @Test
    public void aTakenPhoneIsRefusedAndAnAccountConfirmedAtOnceGoesHome() {
        serverConfig("{'confirm_sign_up':false}");
        downloadConfig();
        PhonePinSignupActivity signup = open(PhonePinSignupActivity.class);
        type(signup, R.id.name, "Ana Again");
        type(signup, R.id.phone, "+15550100");
        type(signup, R.id.pin, "9999");
        click(signup, R.id.sign_up);
        assertEquals("Could not sign up.", nextToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Name and PIN stay filled, and only the phone changes; with confirm_sign_up off, no code
        // screen comes in between.
        type(signup, R.id.phone, "+15550124");
        click(signup, R.id.sign_up);
        assertEquals("io.aida.plato.activities.navigation.TopTabsNavigationActivity", nextScreenName(nextScreen()));
    }
}
