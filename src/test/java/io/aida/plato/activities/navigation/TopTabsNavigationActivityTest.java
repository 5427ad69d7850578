/*
 * Tests the top-tabs home: one tab per feature of the matching navigation type, fixed tabs for a
 * few features and scrollable ones past five, a hidden strip for one feature or none, and the
 * banner link. It also checks that a resync bringing a changed config rebuilds the tabs or
 * switches to another home. The static helpers are shared with the other navigation and polls
 * tests: features builds config JSON, markResourcesDownloaded saves a config as already
 * downloaded, and firstText reads a tab's label.
 */
package io.aida.plato.activities.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.LoginHelper;
import io.aida.plato.ServerTest;
import io.aida.plato.activities.marketplace.ComingSoonFragment;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.model.AppConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;

public class TopTabsNavigationActivityTest extends ServerTest {

    @Test
    public void showsATabPerFeatureAndOpensTheBannerLink() {
        serverConfig("{'features':[" + features(3) + "],'ad_banner':{'cover':['{{base}}/icons/app.png'],'url':'example.org/fair'}}");
        downloadConfig();
        TopTabsNavigationActivity screen = open(TopTabsNavigationActivity.class);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        ViewPager pager = screen.findViewById(R.id.pager);

        assertEquals(3, tabs.getTabCount());
        // Tab index i shows "Feature i", because features numbers ids and titles from zero.
        assertEquals("Feature 1", firstText(tabs.getTabAt(1).getCustomView()));
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(TabLayout.MODE_FIXED, tabs.getTabMode());
        assertTrue(((TabPagerAdapter) pager.getAdapter()).getFragment(2) instanceof ComingSoonFragment);

        click(screen, R.id.ad_banner);
        Intent browser = nextScreen();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/fair", browser.getDataString());
    }

    @Test
    public void scrollsPastFiveTabsAndRebuildsWithoutTheStripForOneFeature() {
        serverConfig("{'features':[" + features(6) + "]}");
        markResourcesDownloaded(app, downloadConfig());
        TopTabsNavigationActivity screen = open(TopTabsNavigationActivity.class);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        ViewPager pager = screen.findViewById(R.id.pager);
        assertEquals(6, tabs.getTabCount());
        assertEquals(TabLayout.MODE_SCROLLABLE, tabs.getTabMode());

        // the config changes on the server; a minute later the user swipes to the next tab
        serverConfig("{'features':[" + features(1) + "]}");
        // Sixty-one seconds back, so the swipe below triggers a resync with the one-feature
        // config.
        LoginHelper.setLastSync(app, level, System.currentTimeMillis() - 61000);
        // Here a page change starts the resync; the rebuild lands asynchronously, hence the wait
        // on the tab count.
        pager.setCurrentItem(1);
        waitUntil(() -> tabs.getTabCount() == 1);

        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Feature 0", firstText(tabs.getTabAt(0).getCustomView()));
        // With a single feature the strip is hidden, even though its one tab exists.
        assertEquals(View.GONE, tabs.getVisibility());
    }

    @Test
    public void aConfigOfAnotherStyleOpensThatHomeInstead() {
        serverConfig("{'features':[" + features(2) + "]}");
        markResourcesDownloaded(app, downloadConfig());
        TopTabsNavigationActivity screen = open(TopTabsNavigationActivity.class);

        // A config of navigation_type 1 with features of that type leads to
        // DrawerNavigationActivity, and the top-tabs home finishes.
        serverConfig("{'navigation_type':1,'features':[" + features(2, 1) + "]}");
        LoginHelper.setLastSync(app, level, System.currentTimeMillis() - 61000);
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals(DrawerNavigationActivity.class.getName(), nextScreenName(nextScreen()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void opensWithoutTabsWhenNoFeatureIsInItsNavigation() {
        // features(2, 1) gives both features navigation_type 1, so none becomes a tab in this home
        // and the strip is hidden.
        serverConfig("{'features':[" + features(2, 1) + "]}");
        downloadConfig();
        TopTabsNavigationActivity screen = open(TopTabsNavigationActivity.class);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(0, tabs.getTabCount());
        assertEquals(View.GONE, tabs.getVisibility());
    }

    /** As the first-download screen does on a later start: the kept config's resources are downloaded. */
    static void markResourcesDownloaded(Context context, AppConfig config) {
        // Saved into the default level's store with flag 13 set, so a later resync can apply a
        // changed config in place instead of restarting the app.
        config.setFlag(13);
        io.aida.plato.AppConfig.defaultLevel.openStore(context).save(config);
    }

    public static String features(int count) {
        // The navigation type defaults to 0.
        return features(count, 0);
    }

    /**
     * Features F0, F1, ... titled "Feature 0", ... of one navigation type, as config JSON (single quotes), with a
     * key that has no screen in the app (so each shows ComingSoonFragment).
     */
    static String features(int count, int navigationType) {
        // For example features(2, 1) gives {'id':'F0','key':'Gallery','title':'Feature
        // 0','navigation_type':1},{'id':'F1','key':'Gallery','title':'Feature
        // 1','navigation_type':1}; a count of 0 gives an empty string.
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < count; i++) {
            json.append(i == 0 ? "" : ",").append("{'id':'F").append(i).append("','key':'Gallery','title':'Feature ")
                    .append(i).append("','navigation_type':").append(navigationType).append("}");
        }
        return json.toString();
    }

    /** The first text in the view. */
    static String firstText(View view) {
        // Depth-first: a TextView answers at once, even with empty text; a group returns its first
        // child's non-null text; any other view gives null.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
