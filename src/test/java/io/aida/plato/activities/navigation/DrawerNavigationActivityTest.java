/*
 * Checks the drawer-based home screen. It lists one row per configured feature and shows the first
 * feature's title at start. Picking a row replaces the content frame with that feature's fragment,
 * which fetches its data on first show, and closes the drawer. settled steps the drawer's slide
 * one frame each time waitUntil polls.
 */
package io.aida.plato.activities.navigation;

import static io.aida.plato.activities.navigation.TopTabsNavigationActivityTest.features;
import static io.aida.plato.activities.navigation.TopTabsNavigationActivityTest.firstText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.ServerTest;
import io.aida.plato.activities.faqs.FaqsFragment;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;

public class DrawerNavigationActivityTest extends ServerTest {

    @Test
    public void listsTheFeaturesAndShowsTheChosenOne() {
        // Navigation type 1 selects the drawer home; the two features from features(2, 1) plus
        // FAQs make the three rows counted below.
        serverConfig("{'navigation_type':1,'features':[" + features(2, 1) + ",{'id':'FS_FAQS','key':'Faqs','title':'FAQs','navigation_type':1}]}");
        downloadConfig();
        DrawerNavigationActivity screen = open(DrawerNavigationActivity.class);
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        ViewGroup rows = screen.findViewById(R.id.left_navigation);
        assertEquals(3, rows.getChildCount());
        assertEquals("Feature 1", firstText(rows.getChildAt(1)));
        // At start the title is the first feature's.
        assertEquals("Feature 0", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        View left = screen.findViewById(R.id.left_drawer);
        click(screen, R.id.left);
        // settled always returns true after stepping a frame, so each poll advances the slide
        // until the drawer reports open.
        waitUntil(() -> settled(drawer) && drawer.isDrawerOpen(left));
        assertTrue(drawer.isDrawerOpen(left));
        // Row 2 is the FAQs feature.
        rows.getChildAt(2).performClick();
        idle();

        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof FaqsFragment);
        assertEquals("FAQs", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        // its first show fetches the feature's data
        RecyclerView list = shown.getView().findViewById(R.id.list);
        // The FAQ list loads asynchronously, so it is polled until both items arrive.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // Picking a row closes the drawer, which again needs frames stepped until it is shut.
        waitUntil(() -> settled(drawer) && !drawer.isDrawerOpen(left));
        assertFalse(drawer.isDrawerOpen(left));
    }

    /** Runs one frame of the drawer's slide (Robolectric draws no frames by itself). */
    private static boolean settled(DrawerLayout drawer) {
        drawer.computeScroll();
        // Always true, so in a waitUntil condition only the drawer's state decides.
        return true;
    }
}
