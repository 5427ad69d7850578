/*
 * Tests the e-mail-and-password login screen against the test server. A wrong password shows a
 * toast and starts no screen. The reset screen asks the server to mail a new password, and that
 * password, read back with sentTo, then signs in. A second test shows that an unconfirmed account
 * is sent to the confirmation screen and that a wrong code there is refused.
 */
package io.aida.plato.activities.login.email_password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import io.aida.plato.ServerTest;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EmailPasswordLoginActivityTest extends ServerTest {

    /** A wrong password is refused; "forgot password" has the server e-mail a new one, which then signs in. */
    @Test
    public void aWrongPasswordIsRefusedAndAResetPasswordSignsIn() throws Exception {
        serverConfig("{'login_type':'EmailPasswordLogin'}");
        downloadConfig();
        EmailPasswordLoginActivity login = open(EmailPasswordLoginActivity.class);
        type(login, R.id.email, "ben@example.org");
        type(login, R.id.password, "secret13");
        click(login, R.id.login);
        assertEquals("Could not log in. Check your details and try again.", nextToast());
        // getNextStartedActivity consumes the queued intent, so a null here means the failed login
        // started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Clears the earlier toast so the next check can only see a toast shown by the reset.
        ShadowToast.reset();
        click(login, R.id.reset);
        EmailRequestResetPasswordActivity reset = open(nextScreen());
        click(reset, R.id.reset);
        EmailPasswordStartActivity start = open(nextScreen());
        assertEquals("We sent you a new password.", nextToast());
        click(start, R.id.login);
        login = open(nextScreen());
        type(login, R.id.email, "ben@example.org");
        // A trailing space is added to the mailed password; the login is still expected to reach
        // home, so the field must be trimmed before use.
        type(login, R.id.password, sentTo("ben@example.org") + " ");
        click(login, R.id.login);
        assertEquals("io.aida.plato.activities.navigation.TopTabsNavigationActivity", nextScreenName(nextScreen()));
    }

    /** An unconfirmed account is sent a new code at login and must confirm it; a wrong code is refused. */
    @Test
    public void anUnconfirmedUserIsAskedForTheCodeSentToTheEmail() throws Exception {
        downloadConfig();
        EmailPasswordLoginActivity login = open(EmailPasswordLoginActivity.class);
        type(login, R.id.email, "eve@example.org");
        type(login, R.id.password, "secret34");
        click(login, R.id.login);
        EmailConfirmActivity confirm = open(nextScreen());
        assertEquals("We sent a code to your e-mail address.", nextToast());

        ShadowToast.reset();
        // Picks a code that cannot match: if the mailed code is "0000" it types "1111", otherwise
        // it types "0000".
        type(confirm, R.id.code, sentTo("eve@example.org").equals("0000") ? "1111" : "0000");
        click(confirm, R.id.reset);
        assertEquals("That code is not right.", nextToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
