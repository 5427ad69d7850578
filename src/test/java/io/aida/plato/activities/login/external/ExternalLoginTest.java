/*
 * Tests the two external-id login screens. The config's login type picks
 * ExternalLoginNoPassActivity or ExternalPinLoginActivity, and each signs a known id in and goes
 * home. The second test opens both screens directly under the default config and checks the toast
 * shown for each refusal.
 */
package io.aida.plato.activities.login.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import io.aida.plato.ServerTest;
import io.aida.plato.model.AppConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** ExternalLoginNoPassActivity and ExternalPinLoginActivity. */
public class ExternalLoginTest extends ServerTest {

    private static final String HOME = "io.aida.plato.activities.navigation.TopTabsNavigationActivity";

    /** Job 4: sign-in with an external id alone, and with an external id and PIN, each picked by the login type. */
    @Test
    public void signsInWithAnExternalIdAndWithAnIdAndPin() {
        serverConfig("{'login_type':'ExternalLoginNoPass'}");
        AppConfig config = downloadConfig();
        assertEquals(ExternalLoginNoPassActivity.class,
                io.aida.plato.AppConfig.getLoginActivity(config, config.getLoginType()));
        ExternalLoginNoPassActivity noPass = open(ExternalLoginNoPassActivity.class);
        // The id is padded with spaces and is still expected to sign in.
        type(noPass, R.id.external_id, " EMP-1001 ");
        click(noPass, R.id.login);
        assertEquals(HOME, nextScreenName(nextScreen()));

        // The config is changed and downloaded again before the PIN screen opens, so the second
        // mapping is checked against the new settings.
        serverConfig("{'login_type':'ExternalPinLogin'}");
        config = downloadConfig();
        assertEquals(ExternalPinLoginActivity.class,
                io.aida.plato.AppConfig.getLoginActivity(config, config.getLoginType()));
        ExternalPinLoginActivity withPin = open(ExternalPinLoginActivity.class);
        // The PIN screen takes the external id in the field with the email id.
        type(withPin, R.id.email, "EMP-2002");
        type(withPin, R.id.pin, "2468");
        click(withPin, R.id.login);
        assertEquals(HOME, nextScreenName(nextScreen()));
    }

    @Test
    public void refusesEmptyFieldsUnknownIdsAndWrongPins() {
        downloadConfig();
        ExternalLoginNoPassActivity noPass = open(ExternalLoginNoPassActivity.class);
        // Nothing is typed, so the empty-id message is expected.
        click(noPass, R.id.login);
        assertEquals("Please enter your id.", nextToast());
        ShadowToast.reset();
        type(noPass, R.id.external_id, "EMP-9999");
        click(noPass, R.id.login);
        assertEquals("Could not log in with this id.", nextToast());

        ShadowToast.reset();
        ExternalPinLoginActivity withPin = open(ExternalPinLoginActivity.class);
        type(withPin, R.id.email, "EMP-2002");
        // Only the id is filled, so the empty-field message is expected.
        click(withPin, R.id.login);
        assertEquals("Please fill in all fields.", nextToast());
        ShadowToast.reset();
        // PIN 1111 differs from the 2468 that signed EMP-2002 in during the first test, so it is
        // refused with the general message.
        type(withPin, R.id.pin, "1111");
        click(withPin, R.id.login);
        assertEquals("Could not log in. Check your details and try again.", nextToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
