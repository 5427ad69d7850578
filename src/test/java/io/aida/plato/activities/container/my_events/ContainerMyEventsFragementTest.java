/*
 * Covers the my-events feature of a home screen. It lists a signed-in user's event apps, joins
 * apps by a typed search code or a scanned QR code, drops a scan whose lookup returns after the
 * screen is gone, and auto-opens the only saved app. Each test writes a server config from the
 * MY_EVENTS template, downloads it, opens TopTabsNavigationActivity and takes the fragment on the
 * first tab. Opening an app appears as a started PreSplashActivity whose level extra carries the
 * app's organisation id. Saved apps are checked through OrganisationRepository for the current
 * level.
 */
package io.aida.plato.activities.container.my_events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.ServerTest;
import io.aida.plato.activities.container.splash.PreSplashActivity;
import io.aida.plato.activities.navigation.TopTabsNavigationActivity;
import io.aida.plato.components.search.ScanQrCodeModalActivity;
import io.aida.plato.repository.OrganisationRepository;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class ContainerMyEventsFragementTest extends ServerTest {

    /**
     * Template for the feature entry; %s receives the feature's settings object, "{}" when the
     * defaults are wanted.
     */
    static final String MY_EVENTS = "{'id':'FS_EVENTS','key':'MyEvents','title':'My events','navigation_type':0,'settings':%s}";

    /** Job 1: a signed-in user's container home lists the user's event apps; tapping one opens it. */
    @Test
    public void containerHomeListsTheUsersEventApps() {
        // The config sets is_container and holds only the my-events feature, so that fragment is
        // the page at index 0. Signing in afterwards gives the list a user whose apps it can load.
        serverConfig("{'is_container':true,'features':[" + String.format(MY_EVENTS, "{}") + "]}");
        downloadConfig();
        signIn("+15550100", "1234");
        TopTabsNavigationActivity home = open(TopTabsNavigationActivity.class);
        ContainerMyEventsFragement events = (ContainerMyEventsFragement)
                ((TabPagerAdapter) ((ViewPager) home.findViewById(R.id.pager)).getAdapter()).getFragment(0);
        RecyclerView list = (RecyclerView) events.getView().findViewById(R.id.list);
        // The list fills asynchronously; the wait ends once it holds exactly one app.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("My events", ((TextView) events.getView().findViewById(R.id.my_events)).getText().toString());
        // Measuring and laying out the RecyclerView by hand creates its item views; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(0);
        assertEquals("Spring Summit", ((TextView) card.itemView.findViewById(R.id.title)).getText().toString());

        // Tapping the card starts PreSplashActivity with the chosen app's level as an extra.
        card.itemView.performClick();
        Intent next = nextScreen();
        assertEquals(PreSplashActivity.class.getName(), nextScreenName(next));
        assertEquals("EVENT_ONE", ((Level) next.getParcelableExtra("level")).getOrganisationIdValue());
        // the remote list is kept as the saved apps
        assertTrue(new io.aida.plato.repository.OrganisationRepository(app, level.getOrganisationIdValue(), level).getAll().containsById(
                new io.aida.plato.repository.AppConfigLoader(app, next.getParcelableExtra("level")).load()));
    }

    /** Job 2: a code typed into the search is looked up and joined; a scanned code is joined and opened; an unknown one is told. */
    @Test
    public void joinsAppsByCodeAndByQrCode() {
        serverConfig("{'features':[" + String.format(MY_EVENTS, "{}") + "]}");
        downloadConfig();
        TopTabsNavigationActivity home = open(TopTabsNavigationActivity.class);
        ContainerMyEventsFragement events = (ContainerMyEventsFragement)
                ((TabPagerAdapter) ((ViewPager) home.findViewById(R.id.pager)).getAdapter()).getFragment(0);
        EditText search = (EditText) events.getView().findViewById(R.id.search_text);
        search.setText("spring");
        // Sending the search editor action runs the lookup of the typed text, which fills the
        // separate search_list rather than the saved list.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = (RecyclerView) events.getView().findViewById(R.id.search_list);
        waitUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        results.measure(0, 0);
        results.layout(0, 0, 1000, 1000);
        // The matching app's row offers a JOIN action. Clicking it opens the app and saves it,
        // leaving one saved app.
        TextView join = (TextView) results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.join);
        assertEquals("JOIN", join.getText().toString());
        join.performClick();
        assertEquals("EVENT_ONE", ((Level) nextScreen().getParcelableExtra("level")).getOrganisationIdValue());
        OrganisationRepository saved = new OrganisationRepository(app, level.getOrganisationIdValue(), level);
        assertEquals(1, saved.getAll().size());

        // The scan button starts ScanQrCodeModalActivity for a result. The test builds that
        // activity, feeds it a decoded QR text, and hands its result code and intent back to home
        // the way the system would.
        click(home, R.id.search_scan);
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ScanQrCodeModalActivity.class.getName(), nextScreenName(scan.intent));
        ScanQrCodeModalActivity scanner = Robolectric.buildActivity(ScanQrCodeModalActivity.class, scan.intent).setup().get();
        scanner.barcodeResult(new BarcodeResult(new Result("AUTUMN", null, null, BarcodeFormat.QR_CODE), null));
        shadowOf(home).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The first start recorded after the result is the scanner itself, so the start after it
        // is the app being opened.
        Intent opened = nextScreen();
        assertEquals(ScanQrCodeModalActivity.class.getName(), nextScreenName(opened));
        opened = nextScreen();
        assertEquals(PreSplashActivity.class.getName(), nextScreenName(opened));
        assertEquals("EVENT_TWO", ((Level) opened.getParcelableExtra("level")).getOrganisationIdValue());
        assertEquals(2, saved.getAll().size());
        // scanned again, the saved app opens and is not saved again
        io.aida.plato.model.AppConfig autumn = new io.aida.plato.repository.AppConfigLoader(app, opened.getParcelableExtra("level")).load();
        // The saved time of the scanned app is kept so the repeat scan can be shown to leave it
        // unchanged.
        long savedAt = saved.getAll().timeOf(autumn);
        // Calling onActivityResult with request code 1010 and the code in the data extra delivers
        // a scan result straight to the fragment, without the scanner screen.
        events.onActivityResult(1010, Activity.RESULT_OK, new Intent().putExtra("data", "AUTUMN"));
        assertEquals(PreSplashActivity.class.getName(), nextScreenName(nextScreen()));
        assertEquals(savedAt, saved.getAll().timeOf(autumn));

        // A code with no matching app shows the failure toast and leaves the count of saved apps
        // at two.
        events.onActivityResult(1010, Activity.RESULT_OK, new Intent().putExtra("data", "NOPE"));
        assertEquals("Unable to add app, please try again", nextToast());
        assertEquals(2, saved.getAll().size());
    }

    /** A screen left before a scanned code's lookup returns neither saves nor opens the app. */
    @Test
    public void aScanAnsweredAfterLeavingIsDropped() {
        serverConfig("{'features':[" + String.format(MY_EVENTS, "{}") + "]}");
        downloadConfig();
        // start returns the controller, so the test drives the lifecycle itself instead of getting
        // a fully started activity.
        ActivityController<TopTabsNavigationActivity> home = start(TopTabsNavigationActivity.class);
        ContainerMyEventsFragement events = (ContainerMyEventsFragement)
                ((TabPagerAdapter) ((ViewPager) home.get().findViewById(R.id.pager)).getAdapter()).getFragment(0);
        events.onActivityResult(1010, Activity.RESULT_OK, new Intent().putExtra("data", "AUTUMN"));
        // The screen is destroyed before the lookup's answer is processed. Afterwards no screen
        // has been started and nothing has been saved.
        home.pause().stop().destroy();
        assertNull(nextScreen());
        assertEquals(0, new OrganisationRepository(app, level.getOrganisationIdValue(), level).getAll().size());
    }

    /** autoload_first opens the only saved app and closes the home; the search bar can be switched off. */
    @Test
    public void autoloadsTheOnlyAppAndHidesTheSearch() {
        serverConfig("{'features':[" + String.format(MY_EVENTS, "{'autoload_first':true,'show_search':false}") + "]}");
        downloadConfig();
        // A one-element array lets the anonymous callback hand its result out to the test method.
        final io.aida.plato.model.AppConfig[] found = new io.aida.plato.model.AppConfig[1];
        new io.aida.plato.repository.AppConfigLoader(app, level).loadByCode("SPRING",
                new io.aida.plato.repository.ResultCallback<io.aida.plato.model.AppConfig>() {
                    @Override
                    public void onResult(boolean success, io.aida.plato.model.AppConfig config) {
                        found[0] = config;
                    }
                });
        waitUntil(() -> found[0] != null);
        // One app is saved before the home opens, so autoload_first finds exactly one app to open.
        new OrganisationRepository(app, level.getOrganisationIdValue(), level).add(found[0], false);

        TopTabsNavigationActivity home = open(TopTabsNavigationActivity.class);
        Intent next = nextScreen();
        assertEquals(PreSplashActivity.class.getName(), nextScreenName(next));
        assertEquals("EVENT_ONE", ((Level) next.getParcelableExtra("level")).getOrganisationIdValue());
        // With autoload_first set, the home starts the only saved app and finishes itself.
        // show_search set to false leaves the search component GONE.
        assertTrue(home.isFinishing());
        assertEquals(android.view.View.GONE, home.findViewById(R.id.search_component).getVisibility());
    }
}
