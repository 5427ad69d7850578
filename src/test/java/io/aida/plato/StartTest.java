package io.aida.plato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.aida.plato.server.PlatformServer;
import io.aida.plato.util.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start as a user sees it: splash, first download, gallery, then the login screen of the config's login type;
 * later starts, with everything cached, end on the same screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = TestPlato.class)
public class StartTest {

    @Test
    public void startsAndRestartsAtTheLoginScreen() throws Exception {
        PlatformServer server = PlatformServer.start(new File("stubs/data"), 0);
        try {
            AppConfig.baseUrl = server.getBaseUrl();
            List<String> expected = Arrays.asList("io.aida.plato.activities.splash.SplashActivity",
                    "io.aida.plato.activities.splash.FirstTimeDownloadActivity",
                    "io.aida.plato.activities.splash.ImageRotationActivity",
                    "io.aida.plato.activities.login.phone_pin.PhonePinStartActivity");
            assertEquals(expected, new LaunchApp().host(3000, 10));
            assertEquals(2, FileUtils.getGalleryDirectory(RuntimeEnvironment.getApplication(), AppConfig.defaultLevel).list().length);
            // the first start marks the files downloaded; later starts skip the download
            assertTrue(AppConfig.defaultLevel.openStore(RuntimeEnvironment.getApplication()).load().hasFlag(13));
            assertEquals(expected, new LaunchApp().host(3000, 10));
        } finally {
            server.stop();
        }
    }
}
