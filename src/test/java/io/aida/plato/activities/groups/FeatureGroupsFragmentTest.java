/*
 * Checks the home screen's feature-group page end to end. It downloads the config, marks one child
 * feature unread in the badge store, opens the top-tabs home screen and steps through its pager
 * until it reaches the page held by a FeatureGroupsFragment. It then lays out that page's list to
 * read the tiles' titles and badges. Finally it taps the first tile and builds the screen that tap
 * started, expecting a modal feature screen that hosts a PollsFragment.
 */
package io.aida.plato.activities.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.aida.plato.ServerTest;
import io.aida.plato.activities.navigation.TopTabsNavigationActivity;
import io.aida.plato.activities.polls.PollsFragment;
import io.aida.plato.components.fragments.FeatureModalActivity;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.FeatureBadgeStore;

import org.junit.Test;

/**
 * A feature group from the home screen (stubs/data FS_GROUP: a cover and three child features). The tests of the
 * features in it open them as a tile does (FeatureNavigator.createIntent).
 */
public class FeatureGroupsFragmentTest extends ServerTest {

    @Test
    public void groupShowsItsFeaturesAsTilesWithBadgesAndATileOpensItsFeature() throws Exception {
        downloadConfig();
        // The badge is stored before the home screen opens, so the group's tiles can read it when
        // they are first bound.
        new FeatureBadgeStore(app, "FS_COUNTDOWN", level).update("{\"unread\": true}");
        TopTabsNavigationActivity home = open(TopTabsNavigationActivity.class);
        ViewPager pager = home.findViewById(R.id.pager);
        TabPagerAdapter pages = (TabPagerAdapter) pager.getAdapter();
        int tab = 0;
        // Pages are searched by index because the group tab's position depends on the downloaded
        // config; the first page whose fragment is a FeatureGroupsFragment is used.
        while (!(pages.getFragment(tab) instanceof FeatureGroupsFragment)) {
            tab++;
        }
        pager.setCurrentItem(tab);
        idle();
        View page = pages.getFragment(tab).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.cover_image).getVisibility());
        RecyclerView list = page.findViewById(R.id.list);
        // Lays the list out so its child rows exist; getChildAt only returns rows that have been
        // laid out.
        layout(list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Quizzes", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Badges are read per row: row 0 has no unread entry and stays GONE, and row 1 is expected
        // to be the feature marked unread above.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.badge).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.badge).getVisibility());

        list.getChildAt(0).performClick();
        // The click only queues an intent; open builds the screen it names so that its fragment
        // container can be checked.
        FeatureModalActivity quizzes = open(nextScreen());
        idle();
        assertTrue(quizzes.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PollsFragment);
    }
}
