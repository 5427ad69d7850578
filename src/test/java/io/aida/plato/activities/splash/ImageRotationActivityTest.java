/*
 * Runs the start chain from the download screen to the gallery rotation screen, then checks where
 * the rotation goes. It checks both when the rotation runs its course and when it is destroyed
 * first. Time is advanced on Robolectric's main looper so the rotation's delayed step can run.
 */
package io.aida.plato.activities.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import io.aida.plato.ServerTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ImageRotationActivityTest extends ServerTest {

    /** A gallery image without a URL is passed over: the downloaded ones rotate and the start goes on. */
    @Test
    public void rotatesTheDownloadedImagesAndGoesOn() {
        // Two gallery entries; the second has no image_url, so only the first is downloaded.
        serverConfig("{'gallery_images':[{'image_url':'{{base}}/images/gallery/1.png','position':0},{'position':1}]}");
        open(FirstTimeDownloadActivity.class);
        Intent rotation = nextScreen();
        assertEquals(ImageRotationActivity.class.getName(), nextScreenName(rotation));
        Robolectric.buildActivity(ImageRotationActivity.class, rotation).setup();
        // Two seconds of main-looper time are enough for the rotation to finish and start the
        // phone-pin start screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("io.aida.plato.activities.login.phone_pin.PhonePinStartActivity", nextScreenName(nextScreen()));
    }

    /** Left (or rotated away) while the images show, the destroyed screen routes nowhere. */
    @Test
    public void aLeftScreenDoesNotRouteOn() {
        open(FirstTimeDownloadActivity.class);
        Intent rotation = nextScreen();
        ActivityController<ImageRotationActivity> screen = Robolectric.buildActivity(ImageRotationActivity.class, rotation).setup();
        // The screen is destroyed before its delay runs out. Five seconds of idling is more than
        // the two that were enough above, yet no activity may be started.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
