/*
 * Syncs showcases from the test server and then loads them through a fragment-bound callback,
 * expecting the loaded value to equal the synced one. The addedFragment helper supplies a fragment
 * already attached to a running activity.
 */
package io.aida.plato.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import io.aida.plato.ServerTest;
import io.aida.plato.model.Showcase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShowcaseRepositoryTest extends ServerTest {

    @Test
    public void syncKeepsThePublishedShowcasesForLoad() {
        ShowcaseRepository repository = new ShowcaseRepository(app, "FS_SHOWCASES", level);
        Got<Showcase> got = new Got<Showcase>();
        repository.sync(got);
        got.await();
        assertTrue(got.success);
        assertTrue(got.data.toString().contains("Robotics lab"));
        // A showcase present on the server but not published is left out of the sync.
        assertFalse(got.data.toString().contains("Hidden draft"));

        final Showcase[] loaded = new Showcase[1];
        // No await follows, so the assertion below relies on load delivering its result before it
        // returns.
        repository.load(new FragmentCallback<Showcase>(addedFragment()) {
            @Override
            protected void onResult(boolean success, Showcase result) {
                loaded[0] = result;
            }
        });
        assertEquals(got.data, loaded[0]);
    }

    private static Fragment addedFragment() {
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once rather than on a later pass, so it is added
        // before load is called.
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(fragment, "shown").commitNow();
        return fragment;
    }
}
