/*
 * Tests the e-mail-and-PIN login. It covers a sign-in with a padded, mixed-case address after one
 * attempt with no PIN, and refusals for a wrong PIN, a locked account and a wrong confirmation
 * code, and a PIN reset. Accounts come from the server's users collection for this config, and one
 * unconfirmed account is added to that collection directly. After a sign-in, the tests read the
 * current user and token, then refresh the user to show the token is sent with later requests.
 */
package io.aida.plato.activities.login.email_pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.gson.JsonParser;

import io.aida.plato.LoginHelper;
import io.aida.plato.ServerTest;
import io.aida.plato.activities.login.email_password.EmailConfirmActivity;
import io.aida.plato.activities.login.email_password.EmailRequestResetPasswordActivity;
import io.aida.plato.model.User;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.ResultCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EmailPinLoginActivityTest extends ServerTest {

    /**
     * Class name of the home screen, compared with the name of the screen each successful login
     * starts.
     */
    private static final String HOME = "io.aida.plato.activities.navigation.TopTabsNavigationActivity";

    /** Job 3: a user signs in with e-mail and PIN (after leaving the PIN empty once); later requests carry the token. */
    @Test
    public void signsInWithEmailAndPin() {
        serverConfig("{'login_type':'EmailPinLogin'}");
        downloadConfig();
        EmailPinLoginActivity screen = open(EmailPinLoginActivity.class);
        assertEquals("PIN", ((TextView) screen.findViewById(R.id.pin)).getHint().toString());
        // Spaces around the address and capitals in it are expected to be ignored, since the
        // account found is U1.
        type(screen, R.id.email, " Ana@example.org ");
        click(screen, R.id.login);
        assertEquals("Please fill in all fields.", nextToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        type(screen, R.id.pin, "1234");
        click(screen, R.id.login);
        assertEquals(HOME, nextScreenName(nextScreen()));
        assertEquals("U1", new AttendeeStore(app, level).getCurrentUser().getId());
        assertTrue(LoginHelper.getAuthToken(app, level).length() > 0);
        // Slot 0 records that the callback ran and slot 1 its success, so a failed refresh still
        // ends the wait and then fails the assertion.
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
    public void wrongPinLockedAndUnconfirmedAccounts() throws Exception {
        server.getStore().collection(configKey() + "/users").add(new JsonParser().parse(
                "{'id':'U9','first_name':'Cy','email':'cy@example.org','pin':'1111','confirmed':false}".replace('\'', '"')));
        serverConfig("{'login_type':'EmailPinLogin'}");
        downloadConfig();
        EmailPinLoginActivity login = open(EmailPinLoginActivity.class);
        type(login, R.id.email, "ana@example.org");
        type(login, R.id.pin, "0000");
        click(login, R.id.login);
        assertEquals("Could not log in. Check your details and try again.", nextToast());
        ShadowToast.reset();
        // This account is locked, so even a PIN of the right form gives the locked message and
        // starts no screen.
        type(login, R.id.email, "max@example.org");
        type(login, R.id.pin, "1234");
        click(login, R.id.login);
        assertEquals("This account is locked.", nextToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        type(login, R.id.email, "cy@example.org");
        type(login, R.id.pin, "1111");
        click(login, R.id.login);
        EmailConfirmActivity confirm = open(nextScreen());
        ShadowToast.reset();
        String code = sentTo("cy@example.org");
        // Chooses a code that differs from the mailed one: "1111" when it is "0000", otherwise
        // "0000".
        type(confirm, R.id.code, code.equals("0000") ? "1111" : "0000");
        click(confirm, R.id.reset);
        assertEquals("That code is not right.", nextToast());
        // A leading space must be ignored when the code is checked.
        type(confirm, R.id.code, " " + code);
        click(confirm, R.id.reset);
        assertEquals(HOME, nextScreenName(nextScreen()));
    }

    /** "Forgot your PIN?" asks for a new PIN for the e-mail typed; the user signs in with it. */
    @Test
    public void aForgottenPinIsReset() throws Exception {
        serverConfig("{'login_type':'EmailPinLogin'}");
        downloadConfig();
        EmailPinLoginActivity login = open(EmailPinLoginActivity.class);
        type(login, R.id.email, "ana@example.org");
        click(login, R.id.reset);
        EmailRequestResetPasswordActivity reset = open(nextScreen());
        // Nothing is typed on the reset screen, so the address typed on the login screen must have
        // been passed to it.
        click(reset, R.id.reset);
        login = open(nextScreen());
        assertEquals("We sent you a new password.", ShadowToast.getTextOfLatestToast());
        type(login, R.id.email, "ana@example.org");
        // The new PIN is the text the server mailed to the address.
        type(login, R.id.pin, sentTo("ana@example.org"));
        click(login, R.id.login);
        assertEquals(HOME, nextScreenName(nextScreen()));
    }
}
