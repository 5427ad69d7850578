/*
 * Drives the author home screen against the test server. signInAuthor logs in through DataLoader
 * before the home screen opens. The test then reads the organisation list from the RecyclerView
 * adapter and narrows it by typing in the search box. It then reloads the list after editing the
 * server's stored author record. Loading is asynchronous, so each count is first polled with
 * waitUntil and only then asserted.
 */
package io.aida.plato.activities.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;

import io.aida.plato.Level;
import io.aida.plato.ServerTest;
import io.aida.plato.model.Author;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.DataLoader;
import io.aida.plato.repository.ResultCallback;

import org.junit.Test;

public class AuthorHomeActivityTest extends ServerTest {

    /** Job 2: the signed-in author's two organisations, filtered by the search text, refreshed, and one opened. */
    @Test
    public void listsFiltersRefreshesAndOpensOrganisations() {
        signInAuthor(app, level);
        AuthorHomeActivity home = open(AuthorHomeActivity.class);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.list);
        // The adapter may still be null when the activity opens, so both the adapter and its count
        // are checked before the assertion that follows.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // The search text "autumn" leaves 1 of the 2 organisations. Clearing the text brings back
        // both.
        type(home, R.id.search_text, "autumn");
        assertEquals(1, list.getAdapter().getItemCount());
        type(home, R.id.search_text, "");
        assertEquals(2, list.getAdapter().getItemCount());

        // the author loses one organisation on the server; the refresh button shows it
        JsonArray ids = server.getStore().collection(configKey() + "/authors").get(0).getAsJsonObject().getAsJsonArray("organisation_ids");
        // Edits the stored JSON of the first author in place, cutting organisation_ids from 2
        // entries to 1. The screen only learns of it through the refresh click.
        ids.remove(1);
        click(home, R.id.refresh_btn);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());

        // Without a measure and a layout the RecyclerView has no bound holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = nextScreen();
        assertEquals(AuthorOrganisationActivity.class.getName(), nextScreenName(next));
        // Index 1 was removed, so the one row left is the organisation whose id is EVENT_ONE. It
        // reaches the next screen inside the Level extra.
        assertEquals("EVENT_ONE", ((Level) next.getParcelableExtra("level")).getOrganisationIdValue());
    }

    /** Signs in the stand-in data's author (two organisations) through the app's DataLoader. */
    static void signInAuthor(android.app.Application app, Level level) {
        // done[0] marks that the callback ran and done[1] holds its success flag. An array lets
        // the anonymous callback write to a captured local.
        final boolean[] done = new boolean[2];
        new DataLoader(app, level).login("ada@example.org", "4321", new ResultCallback<Author>() {
            @Override
            public void onResult(boolean success, Author author) {
                done[0] = true;
                done[1] = success;
            }
        });
        // The wait only asks for completion, so a failed login is reported by the assertTrue
        // below.
        waitUntil(() -> done[0]);
        assertTrue(done[1]);
    }
}
