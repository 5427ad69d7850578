/*
 * Follows a newly configured author app from the splash screen to the author login. On that screen
 * it checks the sign-up link, a submit with only the email, and a wrong PIN. It then checks that
 * the right PIN opens the author home with the test's Level.
 */
package io.aida.plato.activities.preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import io.aida.plato.ServerTest;
import io.aida.plato.activities.splash.SplashActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AuthorLoginActivityTest extends ServerTest {

    /** Job 1: an author app starts at the author login; empty fields, a wrong PIN, then the right one opens the home. */
    @Test
    public void authorSignsInFromTheStart() throws Exception {
        serverConfig("{'app_type':'a146e374-5dab-4bf3-9184-cf58561885d2'}");
        Activity screen = open(SplashActivity.class);
        // Each screen the splash chain starts is opened in turn until the author login appears,
        // whatever screens come between.
        while (!(screen instanceof AuthorLoginActivity)) {
            screen = open(nextScreen());
        }
        click(screen, R.id.sign_up);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals("https://portal.example/authors/sign_up", browser.getDataString());

        type(screen, R.id.email, "ada@example.org");
        click(screen, R.id.login);
        assertEquals("Please fill in all fields.", nextToast());
        // Clears the toasts recorded so far before the next login attempt.
        ShadowToast.reset();
        type(screen, R.id.pin, "1111");
        click(screen, R.id.login);
        assertEquals("Could not log in. Check your details and try again.", nextToast());

        type(screen, R.id.pin, "4321");
        click(screen, R.id.login);
        Intent home = nextScreen();
        assertEquals(AuthorHomeActivity.class.getName(), nextScreenName(home));
        // The home screen receives the same Level object value that the test runs with.
        assertEquals(level, home.getParcelableExtra("level"));
    }
}
