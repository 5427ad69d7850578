/*
 * Checks how the Plato application reacts to the EventBus events it handles. Each test posts an
 * event, takes the activity the app starts next from nextScreen(), and checks that activity's
 * class, its "level" extra and its task flags. Server config is changed with serverConfig() and
 * then passed to the app with downloadConfig() before the event is posted. follow() runs a started
 * screen so that it can start the next one in turn.
 */
package io.aida.plato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import de.greenrobot.event.EventBus;

import io.aida.plato.activities.login.DefaultLevelEvent;
import io.aida.plato.activities.login.LevelSelectedEvent;
import io.aida.plato.activities.login.LoginRequiredEvent;
import io.aida.plato.activities.splash.SplashEvent;
import io.aida.plato.model.User;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.StatusResultCallback;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Sign-out, level switch and restart: the events Plato handles clear the user and start the level again. */
public class PlatoTest extends ServerTest {

    private static final String DOWNLOAD = "io.aida.plato.activities.splash.FirstTimeDownloadActivity";
    /**
     * Shares the default level's platform and domain and differs only in organisation, so the
     * assertions can tell which level a restart used.
     */
    private final Level other = Level.of(level.getPlatformId(), level.getDomainId(), "OTHER_ORGANISATION");

    @Test
    public void signingOutStartsTheLevelAgainAtItsLoginScreen() {
        downloadConfig();
        signIn();
        EventBus.getDefault().post(new LevelSelectedEvent(level));
        assertNull(new AttendeeStore(app, level).getCurrentUser());
        assertNull(LoginHelper.getAuthToken(app, level));
        // Each screen on the way must actually be run, because only its own setup starts the next
        // one; without it, nextScreen() would wait its 10 s and return null.
        follow(nextScreen(), DOWNLOAD);
        follow(nextScreen(), "io.aida.plato.activities.splash.ImageRotationActivity");
        assertEquals("io.aida.plato.activities.login.phone_pin.PhonePinStartActivity", nextScreenName(nextScreen()));
    }

    /** Each event restarts at its own screen, in a new task, for the level it belongs to. */
    @Test
    public void eachEventRestartsAtItsScreenForItsLevel() {
        serverConfig("{'login_type':'SocialLogin','is_container':true}");
        downloadConfig();
        signIn();
        EventBus.getDefault().post(new LoginRequiredEvent(level));
        assertNull(new AttendeeStore(app, level).getCurrentUser());
        assertRestart(nextScreen(), "io.aida.plato.activities.login.social.FacebookLoginActivity", level);

        EventBus.getDefault().post(new DefaultLevelEvent(other));
        // A default-level event restarts the current level, not the level the event carries.
        assertRestart(nextScreen(), DOWNLOAD, level);

        // Signing out of an app inside a container returns to the container; otherwise the level starts again.
        EventBus.getDefault().post(new LevelSelectedEvent(other));
        assertRestart(nextScreen(), DOWNLOAD, level);
        // Turning the container off takes effect only after downloadConfig(), since the app acts
        // on the config it kept.
        serverConfig("{'is_container':false}");
        downloadConfig();
        EventBus.getDefault().post(new LevelSelectedEvent(other));
        assertRestart(nextScreen(), DOWNLOAD, other);
    }

    /** A SplashEvent opens the upgrade prompt when the kept config's minimum_version is above the app's version code. */
    @Test
    public void anAppBelowTheConfigsMinimumVersionRestartsAtTheUpgradePrompt() {
        serverConfig("{'minimum_version':2}");
        downloadConfig();
        EventBus.getDefault().post(new SplashEvent(level));
        assertRestart(nextScreen(), "io.aida.plato.activities.splash.UpgradeActivity", level);
        // Both assertions hold only if 2 exceeds the app's version code and 1 does not.
        serverConfig("{'minimum_version':1}");
        downloadConfig();
        EventBus.getDefault().post(new SplashEvent(level));
        assertRestart(nextScreen(), "io.aida.plato.activities.splash.ImageRotationActivity", level);
    }

    private void assertRestart(Intent next, String screen, Level at) {
        assertEquals(screen, nextScreenName(next));
        assertEquals(at, next.getParcelableExtra("level"));
        // Only the two task flags are masked in, so any other flags on the intent don't affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    private void signIn() {
        // A one-element array lets the callback set the flag. A refused login leaves it false, so
        // waitUntil gives up after 10 s and the name check below fails.
        final boolean[] done = new boolean[1];
        new AttendeeStore(app, level).loginWithPhone("+15550100", "1234", new StatusResultCallback<User>() {
            @Override
            public void onStatusResult(boolean success, int code, User user) {
                done[0] = success;
            }
        });
        waitUntil(() -> done[0]);
        assertEquals("Ana Lee", new AttendeeStore(app, level).getCurrentUser().getFullName());
    }

    @SuppressWarnings("unchecked")
    private void follow(Intent next, String screen) {
        assertEquals(screen, nextScreenName(next));
        try {
            // setup() creates, starts and resumes the screen, which is what makes it start the
            // next activity.
            Robolectric.buildActivity((Class<Activity>) Class.forName(screen), next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
