/*
 * Drives the activity-log screen against the test server and checks its paging, filters and live
 * updates. openActivityLog signs in, taps the "Activity log" row on the profile tab and opens the
 * screen that tap starts. The tests then read rows through bind, which builds and binds a fresh
 * view holder for any adapter position, so rows need no layout. card and kinds turn those bound
 * rows into strings to compare. Loads finish asynchronously, so each count is awaited with
 * waitUntil before it is asserted.
 */
package io.aida.plato.activities.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import io.aida.plato.ServerTest;
import io.aida.plato.activities.agenda.AgendaFragmentTest;
import io.aida.plato.activities.navigation.TopTabsNavigationActivity;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * The activity log of stubs/data's user U3 (Raj Patel): 14 feed items, newest first: 5 polls, 5 posts with an
 * image, 4 text posts. The app loads it 10 at a time.
 */
public class ProfileFeedFragmentTest extends ServerTest {

    @Test
    public void theActivityLogShowsTheFeedByFilterPagesAsItScrollsAndAddsPostedCards() throws Exception {
        ActivityLogModalActivity screen = openActivityLog();
        RecyclerView list = screen.findViewById(R.id.list);
        // The first page holds 10 of the 14 items.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Which keynote did you enjoy most?\nOpening keynote: 70%\nClosing keynote: 30%", card(list, 0));

        // Scrolling to the last loaded position (9) asks for the next page, and the 4 remaining
        // items bring the count to 10 + 4 = 14.
        list.scrollToPosition(9);
        waitUntil(() -> list.getAdapter().getItemCount() == 14);
        assertEquals(14, list.getAdapter().getItemCount());

        click(screen, R.id.polls);
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("Poll Poll Poll Poll Poll", kinds(list));

        // The second Polls tap turns that filter off before Images is turned on.
        click(screen, R.id.polls);
        click(screen, R.id.images);
        // The count alone is not enough here: the Polls result also has 5 cards, so the wait also
        // needs the kinds to show Image cards first.
        waitUntil(() -> list.getAdapter().getItemCount() == 5 && kinds(list).startsWith("Image"));
        assertEquals("Image Image Image Image Image", kinds(list));

        click(screen, R.id.list_header);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // A PostEvent sent on the default EventBus is expected to add the new post on top of the
        // unfiltered list, so 10 becomes 11.
        EventBus.getDefault().post(new PostEvent("{\"type\":\"Post\",\"id\":\"NEW\",\"text\":\"Just landed!\","
                + "\"time\":\"2026-12-17T08:00:00Z\",\"updated_time\":\"2026-12-17T08:00:00Z\"}", "Post"));
        // Lets the main looper deliver the event and rebind the list before the count is read.
        idle();
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("Just landed!", card(list, 0));
    }

    @Test
    public void quickFilterTapsLeaveOneScrollListenerAndOnlyTheLastFiltersResults() throws Exception {
        ActivityLogModalActivity screen = openActivityLog();
        RecyclerView list = screen.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);

        // Polls, then Image, then Polls off, before any answer comes: the loads for "Polls" and "Polls, Image"
        // answer late, into lists that are gone.
        screen.findViewById(R.id.polls).performClick();
        screen.findViewById(R.id.images).performClick();
        screen.findViewById(R.id.polls).performClick();
        // Three taps arrive before any answer, so only the Images-only load should fill the list.
        waitUntil(() -> list.getAdapter().getItemCount() >= 5);
        // Waits one more second so the late answers for "Polls" and "Polls, Image" can arrive; if
        // either reached the current list, Poll cards would show up in kinds.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals("Image Image Image Image Image", kinds(list));
        // Reads RecyclerView's private scroll-listener list by reflection: a count of 1 after
        // three filter changes means each change replaced the paging listener rather than adding
        // another one.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(list, "mScrollListeners")).size());
    }

    /** Signed in as U3: the home screen, its Profile tab, the menu row "Activity log". */
    private ActivityLogModalActivity openActivityLog() throws Exception {
        downloadConfig();
        assertTrue(signIn("+15550111", "1234"));
        MyProfileFragment profile = AgendaFragmentTest.page(open(TopTabsNavigationActivity.class), MyProfileFragment.class);
        RecyclerView menu = profile.getView().findViewById(R.id.list);
        waitUntil(() -> menuRow(menu, "Activity log") != null);
        menuRow(menu, "Activity log").performClick();
        return open(nextScreen());
    }

    /**
     * Returns the bound row whose title text equals title, or null while the adapter is unset or
     * has no such row, so waitUntil in openActivityLog can keep retrying.
     */
    private static View menuRow(RecyclerView menu, String title) {
        for (int i = 0; menu.getAdapter() != null && i < menu.getAdapter().getItemCount(); i++) {
            View row = bind(menu, i);
            TextView text = row.findViewById(R.id.title);
            if (text != null && text.getText().toString().equals(title)) {
                return row;
            }
        }
        return null;
    }

    /** The text of card i (a poll's with its options), as the list binds it. */
    private static String card(RecyclerView list, int i) {
        View view = bind(list, i);
        String text = ((TextView) view.findViewById(R.id.text)).getText().toString();
        String details = ((TextView) view.findViewById(R.id.details)).getText().toString();
        // A poll has details, which gives "question\noption: %\noption: %"; a post with empty
        // details gives only its text.
        return details.isEmpty() ? text : text + "\n" + details;
    }

    /** Each card's kind: "Poll", "Image" (a post with its image shown), or "Post". */
    private static String kinds(RecyclerView list) {
        StringBuilder kinds = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View view = bind(list, i);
            String source = ((TextView) view.findViewById(R.id.source)).getText().toString();
            boolean image = view.findViewById(R.id.image).getVisibility() == View.VISIBLE;
            // A "Post" card whose image view is visible counts as "Image"; any other card uses its
            // source text as is, and cards are joined with single spaces.
            kinds.append(i == 0 ? "" : " ").append(source.equals("Post") && image ? "Image" : source);
        }
        return kinds.toString();
    }

    @SuppressWarnings("unchecked")
    private static View bind(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created for the position's own view type, so polls and posts get their
        // matching layouts; the raw Adapter type is why the unchecked warning is suppressed.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }
}
