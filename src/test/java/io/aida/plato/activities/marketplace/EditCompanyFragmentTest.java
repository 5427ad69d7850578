/*
 * Covers editing an owned company from the marketplace home and creating a new one. It opens the
 * company from the MyCompaniesFragment page and checks that a blank name is refused. It then feeds
 * location and document results straight into the form's onActivityResult, and checks the stored
 * companies after each save. Finally it creates a second company, whose products card appears only
 * once the save succeeds.
 */
package io.aida.plato.activities.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import io.aida.plato.ServerTest;
import io.aida.plato.activities.navigation.MarketplaceNavigationActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EditCompanyFragmentTest extends ServerTest {

    @Test
    public void editMyCompanyAddADocumentAndCreateAnother() throws Exception {
        serverConfig("{'navigation_type':2,'features':[{'id':'FS_HOME','key':'MarketplaceHome','title':'Market'},"
                + "{'id':'FS_TIMELINE','key':'Timeline','title':'News'},{'id':'FS_PROFILE','key':'Profile','title':'Profile'}]}");
        downloadConfig();
        assertTrue(signIn("+15550100", "1234"));
        MarketplaceNavigationActivity home = open(MarketplaceNavigationActivity.class);
        // Opens the page of the user's own companies; offerings() finds that fragment once its
        // view exists.
        click(home, R.id.offerings_container);
        // The fragment is attached and its list loaded asynchronously, so both conditions are
        // polled.
        waitUntil(() -> offerings(home) != null && !MarketplaceTestRows.titles(offerings(home).getView()).isEmpty());
        assertTrue(MarketplaceTestRows.tap(offerings(home).getView(), "Example Org"));
        Activity edit = open(nextScreen());
        waitUntil(() -> "Example Org".equals(name(edit).getText().toString()));

        // A name of only a space counts as empty, and the save button must stay enabled so the
        // user can retry.
        name(edit).setText(" ");
        click(edit, R.id.save);
        assertEquals("Name is mandatory", nextToast());
        assertTrue(edit.findViewById(R.id.save).isEnabled());

        Fragment form = ((FragmentActivity) edit).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Hands the form a result directly, with the address and coordinate extras it reads for
        // this request code, instead of running a picker.
        form.onActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("address", "2 Harbour Road")
                .putExtra("latitude", 12.5).putExtra("longitude", 77.25));
        name(edit).setText("Example Org Ltd");
        ShadowToast.reset();
        click(edit, R.id.save);
        assertEquals("Company Updated", nextToast());
        // The first stored company is the one being edited, so its fields must show the saved name
        // and location.
        JsonObject c1 = stored(level.getJsonUrl("companies")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Example Org Ltd", c1.get("name").getAsString());
        assertEquals("2 Harbour Road", c1.get("address").getAsString());
        assertEquals(12.5, c1.get("latitude").getAsDouble(), 0);

        File pdf = new File(app.getCacheDir(), "brochure.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // Writes only a PDF header so a real file exists behind the URI given to the form.
            out.write("%PDF-1.4".getBytes("UTF-8"));
        }
        ShadowToast.reset();
        form.onActivityResult(1007, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        assertEquals("Added Document", nextToast());
        // The uploaded document is listed asynchronously, so the adapter count is polled until it
        // reaches 1.
        waitUntil(() -> ((android.support.v7.widget.RecyclerView) edit.findViewById(R.id.documents_list)).getAdapter().getItemCount() == 1);

        edit.finish();
        // Resuming the page by hand makes it reload, so the renamed company shows in the list.
        offerings(home).onResume();
        waitUntil(() -> MarketplaceTestRows.titles(offerings(home).getView()).contains("Example Org Ltd"));
        assertTrue(MarketplaceTestRows.titles(offerings(home).getView()).contains("Example Org Ltd"));
        click(home, R.id.new_company);
        Activity create = open(nextScreen());
        // A company not yet saved has no products card; it appears once creation succeeds.
        assertEquals(View.GONE, create.findViewById(R.id.products_card).getVisibility());
        name(create).setText("Ana Prints");
        ShadowToast.reset();
        click(create, R.id.save);
        assertEquals("Company Created", nextToast());
        waitUntil(() -> create.findViewById(R.id.products_card).getVisibility() == View.VISIBLE);
        // After creation the stored list holds three companies, the new one included.
        assertEquals(3, stored(level.getJsonUrl("companies")).getAsJsonArray().size());
    }

    /** The name field (the modal's toolbar title has the same id). */
    private static TextView name(Activity screen) {
        return (TextView) screen.findViewById(R.id.fragment_container).findViewById(R.id.title);
    }

    /**
     * Returns null until a MyCompaniesFragment is attached and has a view, so callers poll it with
     * waitUntil.
     */
    private static Fragment offerings(FragmentActivity home) {
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof MyCompaniesFragment && page.getView() != null) {
                return page;
            }
        }
        return null;
    }
}
