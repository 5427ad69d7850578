/*
 * Checks that PhonePinLoginActivity, with the downloaded config, signs in a known phone number and
 * PIN and starts the home screen.
 */
package io.aida.plato.activities.login.phone_pin;

import static org.junit.Assert.assertEquals;

import io.aida.plato.ServerTest;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;

public class PhonePinLoginActivityTest extends ServerTest {

    @Test
    public void signsInWithPhoneAndPin() {
        downloadConfig();
        PhonePinLoginActivity screen = open(PhonePinLoginActivity.class);
        // Spaces around the phone number are expected to be trimmed.
        type(screen, R.id.phone, " +15550100 ");
        type(screen, R.id.pin, "1234");
        click(screen, R.id.login);
        assertEquals("io.aida.plato.activities.navigation.TopTabsNavigationActivity", nextScreenName(nextScreen()));
    }
}
