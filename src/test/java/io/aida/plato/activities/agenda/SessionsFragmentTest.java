/*
 * Signs in, opens the first session of the agenda's first day and RSVPs it from its screen. Each
 * RSVP click stores a record in the session's rsvps collection on the server. The my-sessions list
 * taken from a home screen opened before the click must show the session at once, while the
 * agenda's day keeps its three rows. A second click removes the RSVP, adds a second record, and a
 * freshly opened my-sessions list is empty again.
 */
package io.aida.plato.activities.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.google.gson.JsonArray;

import io.aida.plato.ServerTest;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.activities.navigation.TopTabsNavigationActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;

/**
 * My sessions: a session RSVP'd from its screen (opened from the agenda) is stored on the server
 * and listed at once under the "my sessions" on screen (the agenda's days stay as they are); removing
 * the RSVP takes it out again.
 */
public class SessionsFragmentTest extends ServerTest {

    @Test
    public void rsvpAddsTheSessionToMySessionsAndRemovingTakesItOut() throws Exception {
        serverConfig(AgendaFragmentTest.FEATURES);
        downloadConfig();
        assertTrue(signIn("+15550100", "1234"));
        AgendaFragment agenda = AgendaFragmentTest.page(open(TopTabsNavigationActivity.class), AgendaFragment.class);
        RecyclerView day1 = AgendaFragmentTest.dayList(agenda, 0);
        waitUntil(() -> day1.getAdapter() != null && day1.getAdapter().getItemCount() == 3);
        AgendaFragmentTest.layout(day1);
        // Clicking the first row starts the session screen, which nextScreen then picks up.
        day1.getChildAt(0).performClick();
        FeatureItemModalActivity session = open(nextScreen());
        Button rsvp = session.findViewById(R.id.rsvp);
        waitUntil(() -> "Add to my sessions".equals(rsvp.getText().toString()));
        // The list is taken before the RSVP so that the count checked after it shows the list
        // updated without being reopened.
        RecyclerView shown = mySessions();
        assertEquals(0, shown.getAdapter().getItemCount());

        rsvp.performClick();
        waitUntil(() -> "Remove from my sessions".equals(rsvp.getText().toString()));
        JsonArray sent = stored(level.getJsonUrl("FS_AGENDA", "sessions/S1/rsvps")).getAsJsonArray();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).getAsJsonObject().get("attending").getAsBoolean());
        assertEquals(1, shown.getAdapter().getItemCount());
        assertEquals(3, day1.getAdapter().getItemCount());

        rsvp.performClick();
        waitUntil(() -> "Add to my sessions".equals(rsvp.getText().toString()));
        // Removing does not delete the first record but appends a second one, so the collection
        // grows to two.
        assertEquals(2, stored(level.getJsonUrl("FS_AGENDA", "sessions/S1/rsvps")).getAsJsonArray().size());
        assertEquals(0, mySessions().getAdapter().getItemCount());
    }

    private RecyclerView mySessions() {
        // Each call opens a new home screen and returns its my-sessions list once its adapter is
        // set.
        SessionsFragment mine = AgendaFragmentTest.page(open(TopTabsNavigationActivity.class), SessionsFragment.class);
        RecyclerView list = mine.getView().findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }
}
