/*
 * Drives the agenda page of the home screen against the server's stubs/data. Each test first
 * merges the three features into the organisation config, downloads it through the app and opens
 * the home screen, then switches to the agenda page. Loading runs in the background, so every
 * check is preceded by waitUntil or idle from ServerTest. waitUntil gives up after 10 s without
 * failing, so the assertEquals after it is what reports a timeout. The static page, dayList and
 * FEATURES are public so that the other agenda tests can open the same pages the same way.
 */
package io.aida.plato.activities.agenda;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.aida.plato.ServerTest;
import io.aida.plato.activities.navigation.TopTabsNavigationActivity;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;

/**
 * The agenda from the home screen (stubs/data FS_AGENDA: seven sessions on 17, 18 and 19 Dec, three
 * tracks, three halls, four speakers).
 */
public class AgendaFragmentTest extends ServerTest {

    /** The home screen's features for these tests: agenda, my sessions and speakers. */
    public static final String FEATURES = "{'features': ["
            + "{'id': 'FS_AGENDA', 'key': 'Agenda', 'title': 'Agenda', 'navigation_type': 0, 'settings': {}},"
            + "{'id': 'FS_MY_SESSIONS', 'key': 'MySessions', 'title': 'My sessions', 'navigation_type': 0, 'settings': {}},"
            + "{'id': 'FS_SPEAKERS', 'key': 'Speakers', 'title': 'Speakers', 'navigation_type': 0, 'settings': {}}]}";

    @Test
    public void agendaShowsOneTabPerDayAndTheSearchFiltersTheSessions() throws Exception {
        AgendaFragment agenda = openAgendaTab();
        TabLayout tabs = agenda.getView().findViewById(R.id.tabs);
        // Day tabs are added only after the sessions load, so the count is polled before it is
        // asserted.
        waitUntil(() -> tabs.getTabCount() == 3);
        assertEquals(3, tabs.getTabCount());

        RecyclerView day1 = dayList(agenda, 0);
        // The adapter is set asynchronously; the null check comes first so that getItemCount is
        // never called on a missing adapter.
        waitUntil(() -> day1.getAdapter() != null && day1.getAdapter().getItemCount() == 3);
        // Without a measure and layout pass the RecyclerView binds no rows, and getChildAt(0)
        // would return null.
        layout(day1);
        assertEquals(3, day1.getAdapter().getItemCount());
        assertEquals("Opening keynote", ((TextView) day1.getChildAt(0).findViewById(R.id.title)).getText().toString());

        EditText search = agenda.getView().findViewById(R.id.search_text);
        search.setText("neural");
        // Running the main looper lets the filtered list reach the adapter; only then is the count
        // checked, e.g. "neural" leaves one of the three sessions.
        idle();
        assertEquals(1, day1.getAdapter().getItemCount());
        layout(day1);
        // The row is looked up by adapter position after a fresh layout, so the title read belongs
        // to the one session left by the filter.
        assertEquals("Neural networks in practice", ((TextView) day1.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
        // A query that is a speaker's name also leaves one session, since matches checks speakers'
        // names as well as titles.
        search.setText("Grace");
        idle();
        assertEquals(1, day1.getAdapter().getItemCount());
        search.setText("nothing matches this");
        idle();
        assertEquals(0, day1.getAdapter().getItemCount());
        // An empty query matches every session, so all three rows of the first day come back.
        search.setText("");
        idle();
        assertEquals(3, day1.getAdapter().getItemCount());
    }


    @Test
    public void filterByTrackAndLocationNarrowsTheDay() throws Exception {
        AgendaFragment agenda = openAgendaTab();
        RecyclerView day1 = dayList(agenda, 0);
        waitUntil(() -> day1.getAdapter() != null && day1.getAdapter().getItemCount() == 3);

        RecyclerView filters = openFilter(agenda);
        assertEquals(6, filters.getAdapter().getItemCount());
        assertEquals("AI", ((TextView) filters.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // Clicking a row toggles that filter; apply closes the panel and narrows the list to
        // sessions in the selected track.
        filters.getChildAt(1).performClick();
        agenda.getView().findViewById(R.id.apply).performClick();
        idle();
        assertEquals(View.GONE, agenda.getView().findViewById(R.id.filter_view).getVisibility());
        assertEquals(1, day1.getAdapter().getItemCount());

        // AI and Hall A: no session of day 1 is both.
        filters = openFilter(agenda);
        assertEquals("Hall A", ((TextView) filters.getChildAt(3).findViewById(R.id.title)).getText().toString());
        // The earlier selection is still set when the panel reopens, so the track and Hall A are
        // now both required and no session passes.
        filters.getChildAt(3).performClick();
        agenda.getView().findViewById(R.id.apply).performClick();
        idle();
        assertEquals(0, day1.getAdapter().getItemCount());

        filters = openFilter(agenda);
        // Reset clears every selection, and applying with nothing selected restores all three
        // sessions.
        agenda.getView().findViewById(R.id.reset).performClick();
        agenda.getView().findViewById(R.id.apply).performClick();
        idle();
        assertEquals(3, day1.getAdapter().getItemCount());
    }

    /**
     * Clicks the filter button, runs the looper so the panel is shown, waits for its list's
     * adapter, then lays it out so its rows can be read by child index.
     */
    private RecyclerView openFilter(AgendaFragment agenda) {
        agenda.getView().findViewById(R.id.filter_btn).performClick();
        idle();
        RecyclerView filters = agenda.getView().findViewById(R.id.filter_view).findViewById(R.id.list);
        waitUntil(() -> filters.getAdapter() != null);
        layout(filters);
        return filters;
    }

    private AgendaFragment openAgendaTab() {
        // The config must be changed on the server before the download, and the download must
        // finish before the home screen opens, because the home screen builds its pages from the
        // kept config.
        serverConfig(FEATURES);
        downloadConfig();
        return page(open(TopTabsNavigationActivity.class), AgendaFragment.class);
    }

    /** The home screen's page of that class, shown. */
    public static <T> T page(TopTabsNavigationActivity home, Class<T> type) {
        ViewPager pager = home.findViewById(R.id.pager);
        TabPagerAdapter pages = (TabPagerAdapter) pager.getAdapter();
        int tab = 0;
        // Walks the pages from the first until one is of the requested class.
        while (!type.isInstance(pages.getFragment(tab))) {
            tab++;
        }
        pager.setCurrentItem(tab);
        // The page's host-resume hook is invoked directly, and idle then runs what it posted,
        // before the page is returned.
        pages.getFragment(tab).onHostResume();
        idle();
        return type.cast(pages.getFragment(tab));
    }

    public static RecyclerView dayList(AgendaFragment agenda, int day) {
        ViewPager days = agenda.getView().findViewById(R.id.pager);
        TabPagerAdapter adapter = (TabPagerAdapter) days.getAdapter();
        // A day's page gets its view only once it has been built, so the view is polled before the
        // list is looked up.
        waitUntil(() -> adapter.getFragment(day).getView() != null);
        return adapter.getFragment(day).getView().findViewById(R.id.list);
    }
}
