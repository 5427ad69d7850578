/*
 * Checks the sign-up screen's input rules, with the accepted domain list set to one mixed-case
 * domain: first a missing name, then an address on another domain, then the accepted domain in
 * different letter case.
 */
package io.aida.plato.activities.login.email_password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import io.aida.plato.ServerTest;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EmailPasswordSignupActivityTest extends ServerTest {

    @Test
    public void refusesEmptyFieldsAndOtherDomainsIgnoringTheDomainsCase() throws Exception {
        serverConfig("{'acceptable_email_domains':['Example.org']}");
        downloadConfig();
        EmailPasswordSignupActivity signup = open(EmailPasswordSignupActivity.class);
        // The name is left empty, so the first click must fail on the empty-field rule.
        type(signup, R.id.email, "jo@example.org");
        type(signup, R.id.password, "secret78");
        click(signup, R.id.sign_up);
        assertEquals("Please fill in all fields with a valid e-mail address.", nextToast());

        ShadowToast.reset();
        type(signup, R.id.name, "Jo Lind");
        // The domain must match as a whole: example.org.net begins with the accepted domain yet is
        // refused.
        type(signup, R.id.email, "jo@example.org.net");
        click(signup, R.id.sign_up);
        assertEquals("Sign-up is not open to this e-mail domain.", nextToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Name and password stay filled from the earlier steps; only the letter case differs from
        // the config, and the confirmation screen opens.
        type(signup, R.id.email, "Jo@EXAMPLE.ORG");
        click(signup, R.id.sign_up);
        assertEquals(EmailConfirmActivity.class.getName(), nextScreenName(nextScreen()));
    }
}
