/*
 * Walks an event app's pre-splash screen from a failed load to a successful retry. The test signs
 * in, saves the login and loads the event's config, then opens PreSplashActivity for the event's
 * level. Because the user is not yet an attendee, the screen shows Retry and an error message.
 * Adding the user to the event's users collection on the server and pressing Retry leads to
 * ContainerSplashActivity, a downloaded background image and a stored current user. That splash
 * then starts FirstTimeDownloadActivity for the same level.
 */
package io.aida.plato.activities.container.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;

import io.aida.plato.Level;
import io.aida.plato.LoginHelper;
import io.aida.plato.ServerTest;
import io.aida.plato.activities.splash.FirstTimeDownloadActivity;
import io.aida.plato.model.AppConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.FileUtils;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PreSplashActivityTest extends ServerTest {

    /**
     * Job 3: an event app the signed-in user is not an attendee of fails with Retry; once the user is an attendee,
     * Retry downloads its background, shows its splash and starts that app under the user's login.
     */
    @Test
    public void opensAnEventAppAfterARetry() throws Exception {
        downloadConfig();
        signIn("+15550100", "1234");
        LoginHelper.saveLogin(app, level, true);
        // The event level keeps the platform and domain of the current level and swaps in the
        // event's organisation id.
        final Level event = Level.of(level.getPlatformId(), level.getDomainId(), "EVENT_TWO");
        final boolean[] done = new boolean[1];
        new AppConfigLoader(app, event).load(new ResultCallback<AppConfig>() {
            @Override
            public void onResult(boolean success, AppConfig config) {
                done[0] = success;
            }
        });
        // Waiting for the load puts the event's config in place before the screen opens; the app
        // name asserted next is read from it.
        waitUntil(() -> done[0]);

        PreSplashActivity preSplash = Robolectric.buildActivity(PreSplashActivity.class,
                new Intent(app, PreSplashActivity.class).putExtra("level", event)).setup().get();
        assertEquals("Autumn Expo", ((TextView) preSplash.findViewById(R.id.app_name)).getText().toString());
        View retry = preSplash.findViewById(R.id.retry);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("Could not load the event. Check your connection.", ((TextView) preSplash.findViewById(R.id.message)).getText().toString());

        // The users collection key is the config key with the organisation placeholder replaced by
        // the event id. Single quotes are turned into double quotes so the text parses as JSON.
        server.getStore().collectionOrNew(configKey().replace("YOUR_ORGANISATION_ID", "EVENT_TWO") + "/users")
                .add(new JsonParser().parse("{'id':'U1','first_name':'Ana','last_name':'Lee','confirmed':true}".replace('\'', '"')));
        click(preSplash, R.id.retry);
        Intent splash = nextScreen();
        assertEquals(ContainerSplashActivity.class.getName(), nextScreenName(splash));
        // done, the screen's progress ticker is stopped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertTrue(new File(FileUtils.getResourceDirectory(app, event), new AppConfigLoader(app, event).load().getBackgroundSettings().getImageFileName()).exists());
        assertEquals("Ana", new AttendeeStore(app, event).getCurrentUser().getFirstName());

        open(splash);
        Intent start = nextScreen();
        assertEquals(FirstTimeDownloadActivity.class.getName(), nextScreenName(start));
        // Level is compared with equals, so the same event level has to be carried through both
        // screens.
        assertEquals(event, start.getParcelableExtra("level"));
    }
}
