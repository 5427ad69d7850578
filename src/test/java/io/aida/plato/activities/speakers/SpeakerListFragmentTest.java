/*
 * Checks the home screen's speakers page against the server's four speakers. It filters the list
 * through the search field and opens a speaker's user modal. Page lookup and list layout use
 * helpers from AgendaFragmentTest.
 */
package io.aida.plato.activities.speakers;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.aida.plato.ServerTest;
import io.aida.plato.activities.agenda.AgendaFragmentTest;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.activities.navigation.TopTabsNavigationActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;

/**
 * Speakers from the home screen (stubs/data FS_SPEAKERS: four speakers): search, and a speaker
 * opens the user modal.
 */
public class SpeakerListFragmentTest extends ServerTest {

    @Test
    public void speakersAreSearchedAndASpeakerOpensTheUserModal() throws Exception {
        // Sets the server to the feature set shared with AgendaFragmentTest before the config is
        // downloaded, so the speakers page is one of the home screen's pages.
        serverConfig(AgendaFragmentTest.FEATURES);
        downloadConfig();
        SpeakerListFragment speakers = AgendaFragmentTest.page(open(TopTabsNavigationActivity.class), SpeakerListFragment.class);
        RecyclerView list = speakers.getView().findViewById(R.id.list);
        // The adapter can still be null before the first load, hence the null check.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());

        EditText search = speakers.getView().findViewById(R.id.search_text);
        search.setText("hopper");
        // The filter applies synchronously: each count is asserted straight after setText, with no
        // wait.
        assertEquals(1, list.getAdapter().getItemCount());
        search.setText("nobody by this name");
        assertEquals(0, list.getAdapter().getItemCount());
        // Clearing the query brings back all four speakers.
        search.setText("");
        assertEquals(4, list.getAdapter().getItemCount());

        search.setText("langley");
        // The list must be laid out before findViewHolderForAdapterPosition can return the one
        // remaining row.
        AgendaFragmentTest.layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        UserModalActivity user = open(nextScreen());
        assertEquals("Katherine Johnson", ((TextView) user.findViewById(R.id.name)).getText().toString());
        assertEquals("Mathematician", ((TextView) user.findViewById(R.id.designation)).getText().toString());
        assertEquals(View.VISIBLE, user.findViewById(R.id.about).getVisibility());
    }
}
