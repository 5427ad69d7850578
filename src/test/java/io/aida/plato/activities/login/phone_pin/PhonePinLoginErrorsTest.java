/*
 * Checks the phone-and-PIN login's refusals and its confirmation step. Blank fields, a wrong PIN
 * and a locked account each show their own toast. An unconfirmed account added to the server's
 * users collection must enter the code sent to its phone before it is signed in and sent home.
 */
package io.aida.plato.activities.login.phone_pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonParser;

import io.aida.plato.ServerTest;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** What PhonePinLoginActivity shows when the platform does not sign the user in at once. */
public class PhonePinLoginErrorsTest extends ServerTest {

    @Test
    public void emptyFieldsWrongPinAndLockedAccountAreRefused() {
        downloadConfig();
        PhonePinLoginActivity screen = open(PhonePinLoginActivity.class);
        type(screen, R.id.phone, "+15550100");
        // A PIN made only of spaces counts as empty.
        type(screen, R.id.pin, "  ");
        click(screen, R.id.login);
        assertEquals("Please fill in all fields.", nextToast());

        ShadowToast.reset();
        type(screen, R.id.pin, "0000");
        click(screen, R.id.login);
        assertEquals("Could not log in. Check your details and try again.", nextToast());

        ShadowToast.reset();
        // The account for this number is locked, so the locked message is shown instead of a
        // sign-in.
        type(screen, R.id.phone, "+15550199");
        type(screen, R.id.pin, "1234");
        click(screen, R.id.login);
        assertEquals("This account is locked.", nextToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anUnconfirmedUserConfirmsTheCodeBeforeGoingHome() throws Exception {
        server.getStore().collection(configKey() + "/users").add(new JsonParser().parse(
                "{'id':'U9','first_name':'Cy','phone':'+15550177','pin':'1111','confirmed':false}".replace('\'', '"')));
        downloadConfig();
        PhonePinLoginActivity login = open(PhonePinLoginActivity.class);
        type(login, R.id.phone, "+15550177");
        type(login, R.id.pin, "1111");
        click(login, R.id.login);
        PhoneConfirmActivity confirm = open(nextScreen());
        assertEquals("We sent a code to your phone.", ShadowToast.getTextOfLatestToast());
        // No current user is stored until the code is confirmed.
        assertNull(new io.aida.plato.repository.AttendeeStore(app, level).getCurrentUser());

        ShadowToast.reset();
        // An empty code gets its own message before any comparison with the sent code.
        click(confirm, R.id.reset);
        assertEquals("Please enter the code.", nextToast());
        ShadowToast.reset();
        String code = sentTo("+15550177");
        // Types a code certain to be wrong: "1111" if the sent code is "0000", otherwise "0000".
        type(confirm, R.id.code, code.equals("0000") ? "1111" : "0000");
        click(confirm, R.id.reset);
        assertEquals("That code is not right.", nextToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A trailing space is added to the right code and is expected to be ignored.
        type(confirm, R.id.code, code + " ");
        click(confirm, R.id.reset);
        assertEquals("io.aida.plato.activities.navigation.TopTabsNavigationActivity", nextScreenName(nextScreen()));
    }
}
