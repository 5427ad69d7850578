package io.aida.plato.activities.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import io.aida.plato.ServerTest;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FirstTimeDownloadActivityTest extends ServerTest {

    /** No config is kept yet: the screen shows the app's own texts, the retry when the load fails, then the message. */
    @Test
    public void beforeAnyConfigTheAppsOwnTextsShow() {
        io.aida.plato.AppConfig.baseUrl = server.getBaseUrl() + "/nowhere";
        FirstTimeDownloadActivity screen = open(FirstTimeDownloadActivity.class);
        waitUntil(() -> screen.findViewById(R.id.retry).getVisibility() == View.VISIBLE);
        assertEquals("Could not load the event. Check your connection and retry.", text(screen.findViewById(R.id.message)));
        io.aida.plato.AppConfig.baseUrl = server.getBaseUrl();
        click(screen, R.id.retry);
        assertEquals("Getting the event ready, one moment...", text(screen.findViewById(R.id.message)));
    }

    /** Paused and resumed while the download runs, the screen downloads and routes on once. */
    @Test
    public void aResumeDuringTheDownloadDoesNotStartASecondOne() {
        ActivityController<FirstTimeDownloadActivity> screen = Robolectric.buildActivity(FirstTimeDownloadActivity.class,
                new Intent(app, FirstTimeDownloadActivity.class).putExtra("level", level)).setup();
        screen.pause().resume();
        assertEquals(ImageRotationActivity.class.getName(), nextScreenName(nextScreen()));
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A gallery image that cannot be downloaded leaves the resources not downloaded, so the next start tries again. */
    @Test
    public void aFailedImageDownloadIsNotMarkedDownloaded() {
        serverConfig("{'gallery_images':[{'image_url':'{{base}}/images/gallery/1.png','position':0},"
                + "{'image_url':'{{base}}/images/gallery/missing.png','position':1}]}");
        open(FirstTimeDownloadActivity.class);
        assertEquals(ImageRotationActivity.class.getName(), nextScreenName(nextScreen()));
        assertFalse(level.openStore(app).load().hasFlag(13));

        serverConfig("{'gallery_images':[{'image_url':'{{base}}/images/gallery/1.png','position':0}]}");
        downloadConfig();
        open(FirstTimeDownloadActivity.class);
        assertEquals(ImageRotationActivity.class.getName(), nextScreenName(nextScreen()));
        assertTrue(level.openStore(app).load().hasFlag(13));
    }
}
