/*
 * Exercises the marketplace home, MarketplaceNavigationActivity, against a server config built
 * from the HOME, TIMELINE and PROFILE entries below. Most tests set the server config, download
 * it, sign in over the phone login and open the home. They then click drawer entries, toolbar
 * icons or the banner and check the current fragment, the toolbar title, list rows or the next
 * started intent. Pages and lists fill asynchronously, so checks first wait on the activity's
 * currentFragment and on row counts.
 */
package io.aida.plato.activities.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import io.aida.plato.ServerTest;
import io.aida.plato.activities.marketplace.CategoriesSearchModalActivity;
import io.aida.plato.activities.marketplace.ComingSoonFragment;
import io.aida.plato.activities.profile.MyProfileFragment;
import io.aida.plato.activities.marketplace.CompaniesSearchModalActivity;
import io.aida.plato.activities.marketplace.CompanyMessagesFragment;
import io.aida.plato.activities.marketplace.MarketplaceCategoriesFragment;
import io.aida.plato.activities.marketplace.MyCompaniesFragment;
import io.aida.plato.model.User;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.StatusResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MarketplaceNavigationActivityTest extends ServerTest {

    /**
     * Feature entries in single-quoted JSON, joined into each test's config; each title is what
     * the toolbar shows while that feature's page is current.
     */
    private static final String HOME = "{'id':'FS_HOME','key':'MarketplaceHome','title':'Market'}";
    private static final String TIMELINE = "{'id':'FS_TIMELINE','key':'Timeline','title':'News'}";
    private static final String PROFILE = "{'id':'FS_PROFILE','key':'Profile','title':'Profile'}";

    @Test
    public void drawerToolbarAndBannerOpenTheirScreens() {
        serverConfig("{'navigation_type':2,'features':[" + HOME + "," + TIMELINE + "," + PROFILE + "],"
                + "'ad_banner':{'cover':['{{base}}/icons/app.png'],'url':'example.org/offers'}}");
        downloadConfig();
        signIn("+15550100");
        MarketplaceNavigationActivity home = open(MarketplaceNavigationActivity.class);
        assertEquals("Ana Lee", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
        assertPage(home, "Market", ComingSoonFragment.class);

        // Each row holds the view to click, the expected title and the expected fragment class.
        // The home page is current at the start, so its entry comes last: the loop waits for a
        // different fragment object, and a click on the page already showing would not give one.
        Object[][] drawer = {
                {R.id.favourites_container, "My Favourites", MarketplaceCategoriesFragment.class},
                {R.id.offerings_container, "My Offerings", MyCompaniesFragment.class},
                {R.id.in_requests_container, "In Requests", CompanyMessagesFragment.class},
                {R.id.out_requests_container, "Out Requests", CompanyMessagesFragment.class},
                {R.id.notifications_container, "News", ComingSoonFragment.class},
                {R.id.account_header, "Profile", MyProfileFragment.class},
                {R.id.home_container, "Market", ComingSoonFragment.class}};
        for (Object[] item : drawer) {
            // Compared by identity, so moving between the in- and out-requests pages, both
            // CompanyMessagesFragment, still counts as a change.
            Object before = home.currentFragment;
            click(home, (Integer) item[0]);
            waitUntil(() -> home.currentFragment != before);
            assertPage(home, (String) item[1], (Class<?>) item[2]);
            // Only the offerings page has its rows checked in this loop.
            if (item[2] == MyCompaniesFragment.class) {
                assertEquals(Arrays.asList("Example Org"), rows(home.currentFragment.getView()));
            }
        }

        click(home, R.id.search);
        CompaniesSearchModalActivity companies = openNext(CompaniesSearchModalActivity.class);
        // Both companies are awaited before typing, so the filter runs over loaded rows: two rows
        // narrow to one.
        waitUntil(() -> rows(companies.findViewById(R.id.list)).size() == 2);
        type(companies, R.id.search, "CATER");
        assertEquals(Arrays.asList("Sample Catering"), rows(companies.findViewById(R.id.list)));

        click(home, R.id.categories);
        CategoriesSearchModalActivity categories = openNext(CategoriesSearchModalActivity.class);
        waitUntil(() -> rows(categories.findViewById(R.id.list)).size() == 3);
        // Rows are read top to bottom as laid out, so this also checks their order.
        assertEquals(Arrays.asList("Catering", "Venues", "Printing"), rows(categories.findViewById(R.id.list)));

        click(home, R.id.ad_banner);
        Intent browser = nextScreen();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/offers", browser.getDataString());

        click(home, R.id.logout_container);
        Intent next = nextScreen();
        // Logging out starts the first-download screen and leaves the attendee store with no
        // current user.
        assertEquals("io.aida.plato.activities.splash.FirstTimeDownloadActivity", nextScreenName(next));
        assertNull(new AttendeeStore(app, level).getCurrentUser());
    }

    @Test
    public void inAndOutRequestsListDifferentMessages() {
        serverConfig("{'navigation_type':2,'features':[" + HOME + "," + TIMELINE + "," + PROFILE + "]}");
        downloadConfig();
        signIn("+15550100");
        MarketplaceNavigationActivity home = open(MarketplaceNavigationActivity.class);

        click(home, R.id.in_requests_container);
        // Both conditions are needed, because the page is swapped in before its single row
        // arrives.
        waitUntil(() -> home.currentFragment instanceof CompanyMessagesFragment && rows(home.currentFragment.getView()).size() == 1);
        assertEquals(Arrays.asList("Raj Patel \u2192 Example Org"), rows(home.currentFragment.getView()));

        // The in and out pages share a class, so the next wait compares against this instance.
        Object in = home.currentFragment;
        click(home, R.id.out_requests_container);
        waitUntil(() -> home.currentFragment != in && rows(home.currentFragment.getView()).size() == 1);
        assertEquals(Arrays.asList("Sample Catering"), rows(home.currentFragment.getView()));
    }

    /** A changed config rebuilds the home in place: the old site's pages are gone, only the new home shows. */
    @Test
    public void aSiteReloadedInPlaceKeepsOnlyItsNewPages() {
        serverConfig("{'navigation_type':2,'features':[" + HOME + "," + TIMELINE + "]}");
        // Marking the resources downloaded lets the resync on resume rebuild the home in place;
        // NavigationActivityTest notes that otherwise a fetched config restarts the app.
        TopTabsNavigationActivityTest.markResourcesDownloaded(app, downloadConfig());
        ActivityController<MarketplaceNavigationActivity> controller = start(MarketplaceNavigationActivity.class);
        MarketplaceNavigationActivity home = controller.get();
        waitUntil(() -> home.currentFragment != null);
        click(home, R.id.notifications_container);
        waitUntil(() -> home.title.getText().toString().equals("News"));
        // Two fragments in the manager, the first home page and News, so the reload has an old
        // page to drop.
        waitUntil(() -> home.getSupportFragmentManager().getFragments().size() == 2);

        serverConfig("{'features':[" + HOME.replace("'Market'", "'Bazaar'") + "," + TIMELINE + "]}");
        // Sixty-one seconds back, so the resume below counts as more than a minute after the last
        // sync and fetches the new config.
        io.aida.plato.LoginHelper.setLastSync(app, level, System.currentTimeMillis() - 61000);
        controller.pause().resume();
        waitUntil(() -> home.title.getText().toString().equals("Bazaar"));
        waitUntil(() -> home.currentFragment != null);
        // Only the rebuilt page remains in the manager; the News page from before the reload is
        // gone.
        assertEquals(Arrays.asList(home.currentFragment), home.getSupportFragmentManager().getFragments());
    }

    @Test
    public void unknownKeyReloadsTheConfig() {
        // No PROFILE feature here, so the account header has no page to open; the home asks for a
        // config reload and finishes.
        serverConfig("{'navigation_type':2,'features':[" + HOME + "," + TIMELINE + "]}");
        downloadConfig();
        MarketplaceNavigationActivity home = open(MarketplaceNavigationActivity.class);
        click(home, R.id.account_header);
        Intent next = nextScreen();
        assertEquals("io.aida.plato.activities.splash.FirstTimeDownloadActivity", nextScreenName(next));
        assertTrue(next.getBooleanExtra("reload", false));
        assertTrue(home.isFinishing());
    }

    private void signIn(String phone) {
        // A one-element array lets the anonymous callback set the flag. The callback marks it done
        // whatever success says, so the wait also ends on a failed login.
        final boolean[] done = new boolean[1];
        new AttendeeStore(app, level).loginWithPhone(phone, "1234", new StatusResultCallback<User>() {
            @Override
            public void onStatusResult(boolean success, int statusCode, User user) {
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
    }

    private void assertPage(MarketplaceNavigationActivity home, String title, Class<?> page) {
        // Waits until a page exists, then checks its class and the toolbar title.
        waitUntil(() -> home.currentFragment != null);
        assertEquals(page, home.currentFragment.getClass());
        assertEquals(title, home.title.getText().toString());
    }

    /**
     * Checks that the next started intent names the expected class, then builds that activity from
     * the same intent, since Robolectric does not launch started activities by itself.
     */
    private <T extends android.app.Activity> T openNext(Class<T> screen) {
        Intent intent = nextScreen();
        assertEquals(screen.getName(), nextScreenName(intent));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The titles of the rows a list in the view shows. */
    private static List<String> rows(android.view.View root) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = root == null ? null : (RecyclerView) root.findViewById(R.id.list);
        if (list == null || list.getAdapter() == null) {
            return titles;
        }
        // A RecyclerView creates its child views only on layout; the 1000 by 5000 frame gives room
        // for the rows read here, and rows that would fall beyond it are not created or counted.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }
}
