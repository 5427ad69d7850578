/*
 * Taps the upgrade button after a config download and checks that it starts a VIEW intent for this
 * app's details page in the Play Store.
 */
package io.aida.plato.activities.splash;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import io.aida.plato.ServerTest;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;

public class UpgradeActivityTest extends ServerTest {

    @Test
    public void upgradeOpensTheAppsStorePage() {
        downloadConfig();
        UpgradeActivity screen = open(UpgradeActivity.class);
        click(screen, R.id.upgrade);
        Intent store = nextScreen();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The page is chosen by this app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
    }
}
