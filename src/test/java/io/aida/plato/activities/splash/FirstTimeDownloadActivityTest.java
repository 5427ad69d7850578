package io.aida.plato.activities.splash;

import static org.junit.Assert.assertEquals;

import android.view.View;

import io.aida.plato.ServerTest;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;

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
}
