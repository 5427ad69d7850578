package io.aida.plato.activities.preview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.ServerTest;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AuthorOrganisationActivityTest extends ServerTest {

    /** Job 3: an organisation opened from the author's list shows its features as the admin grid, then from the cache. */
    @Test
    public void showsTheOrganisationsAdminGrid() throws Exception {
        AuthorHomeActivityTest.signInAuthor(app, level);
        AuthorHomeActivity home = open(AuthorHomeActivity.class);
        RecyclerView organisations = (RecyclerView) home.findViewById(R.id.list);
        waitUntil(() -> organisations.getAdapter() != null && organisations.getAdapter().getItemCount() == 2);
        organisations.measure(0, 0);
        organisations.layout(0, 0, 1000, 1000);
        organisations.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = nextScreen();

        AuthorOrganisationActivity admin = open(next);
        assertEquals("Admin", ((TextView) admin.findViewById(R.id.title)).getText().toString());
        RecyclerView grid = (RecyclerView) admin.findViewById(R.id.list);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getItemCount());

        // when the server no longer has it, the cached config still gives the grid, and the error is told
        server.getStore().removeDoc(configKey().replace("YOUR_ORGANISATION_ID", "EVENT_TWO"));
        admin = Robolectric.buildActivity(AuthorOrganisationActivity.class, next).setup().get();
        assertEquals(2, ((RecyclerView) admin.findViewById(R.id.list)).getAdapter().getItemCount());
        assertEquals("Could not load this organisation.", nextToast());
        assertEquals("EVENT_TWO", ((Level) next.getParcelableExtra("level")).getOrganisationIdValue());
    }
}
