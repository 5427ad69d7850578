/*
 * Follows a new user from the e-mail-and-password start screen through sign-up and the mailed
 * confirmation code to the home screen. Before that, it checks that the config's login type maps
 * to this start screen.
 */
package io.aida.plato.activities.login.email_password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.aida.plato.LoginHelper;
import io.aida.plato.ServerTest;
import io.aida.plato.model.AppConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;

public class EmailPasswordStartActivityTest extends ServerTest {

    /** Job 2: the email login type's start screen; a new user signs up, confirms the e-mailed code and is signed in. */
    @Test
    public void signsUpConfirmsTheCodeAndIsSignedIn() throws Exception {
        serverConfig("{'login_type':'EmailPasswordLogin'}");
        AppConfig config = downloadConfig();
        // getLoginActivity is the static method on io.aida.plato.AppConfig, written out in full
        // because the imported AppConfig is the model class.
        assertEquals(EmailPasswordStartActivity.class,
                io.aida.plato.AppConfig.getLoginActivity(config, config.getLoginType()));
        EmailPasswordStartActivity start = open(EmailPasswordStartActivity.class);
        click(start, R.id.signup);
        EmailPasswordSignupActivity signup = open(nextScreen());
        type(signup, R.id.name, "Ida Berg");
        // The trailing space is expected to be trimmed, since the code is then looked up under the
        // address without it.
        type(signup, R.id.email, "ida@example.org ");
        type(signup, R.id.password, "secret56");
        click(signup, R.id.sign_up);
        EmailConfirmActivity confirm = open(nextScreen());
        assertEquals("We sent a code to your e-mail address.", nextToast());
        type(confirm, R.id.code, sentTo("ida@example.org"));
        click(confirm, R.id.reset);
        assertEquals("io.aida.plato.activities.navigation.TopTabsNavigationActivity", nextScreenName(nextScreen()));
        // A non-empty auth token shows that confirming the code also signed the user in.
        assertTrue(LoginHelper.getAuthToken(app, level).length() > 0);
    }
}
