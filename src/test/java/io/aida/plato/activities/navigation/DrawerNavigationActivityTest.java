package io.aida.plato.activities.navigation;

import static io.aida.plato.activities.navigation.TopTabsNavigationActivityTest.features;
import static io.aida.plato.activities.navigation.TopTabsNavigationActivityTest.firstText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.ServerTest;
import io.aida.plato.activities.marketplace.ComingSoonFragment;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;

public class DrawerNavigationActivityTest extends ServerTest {

    @Test
    public void listsTheFeaturesAndShowsTheChosenOne() {
        serverConfig("{'navigation_type':1,'features':[" + features(3, 1) + "]}");
        downloadConfig();
        DrawerNavigationActivity screen = open(DrawerNavigationActivity.class);
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        ViewGroup rows = screen.findViewById(R.id.left_navigation);
        assertEquals(3, rows.getChildCount());
        assertEquals("Feature 1", firstText(rows.getChildAt(1)));
        assertEquals("Feature 0", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        View left = screen.findViewById(R.id.left_drawer);
        click(screen, R.id.left);
        waitUntil(() -> settled(drawer) && drawer.isDrawerOpen(left));
        assertTrue(drawer.isDrawerOpen(left));
        rows.getChildAt(2).performClick();
        idle();

        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof ComingSoonFragment);
        assertEquals("F2", shown.getArguments().getString("feature_id"));
        assertEquals("Feature 2", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        waitUntil(() -> settled(drawer) && !drawer.isDrawerOpen(left));
        assertFalse(drawer.isDrawerOpen(left));
    }

    /** Runs one frame of the drawer's slide (Robolectric draws no frames by itself). */
    private static boolean settled(DrawerLayout drawer) {
        drawer.computeScroll();
        return true;
    }
}
