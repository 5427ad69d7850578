/*
 * Checks the category picker for a stored company. It opens with the company and its current
 * categories as JSON extras and marks those already held. Applying a change saves the company,
 * opens the edit screen with the updated company and finishes the picker.
 */
package io.aida.plato.activities.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.aida.plato.ServerTest;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.Arrays;

import org.junit.Test;

public class EventFilterFragmentTest extends ServerTest {

    @Test
    public void pickedCategoriesAreSavedAndTheEditScreenOpens() throws Exception {
        downloadConfig();
        assertTrue(signIn("+15550100", "1234"));
        // The first stored company, with its current categories, is the input the picker is
        // launched with.
        JsonObject c1 = stored(level.getJsonUrl("companies")).getAsJsonArray().get(0).getAsJsonObject();
        Activity screen = open(new Intent(app, SelectCompanyCategoriesModalActivity.class).putExtra("level", level)
                .putExtra("company", c1.toString()).putExtra("categories", c1.get("categories").toString()));
        View root = screen.findViewById(R.id.fragment_container);
        waitUntil(() -> MarketplaceTestRows.titles(root).size() == 3);
        assertEquals(Arrays.asList("Catering", "Venues", "Printing"), MarketplaceTestRows.titles(root));
        // Row 1 is shown selected because that category is already in the company's categories.
        assertEquals(View.VISIBLE, MarketplaceTestRows.rows(root).get(1).findViewById(R.id.selected).getVisibility());

        // Tapping an unselected category adds it to the selection.
        assertTrue(MarketplaceTestRows.tap(root, "Catering"));
        click(screen, R.id.apply);
        assertEquals("Company Updated", nextToast());
        Intent next = nextScreen();
        assertEquals(EditCompanyModalActivity.class.getName(), nextScreenName(next));
        assertTrue(next.getStringExtra("company").startsWith("{\"id\":\"C1\""));
        // The edit screen's intent must carry the updated category ids, in the same order as the
        // stored copy.
        assertEquals("[\"K2\",\"K1\"]", ids(new JsonParser().parse(next.getStringExtra("company")).getAsJsonObject()));
        assertTrue(screen.isFinishing());
        JsonObject saved = stored(level.getJsonUrl("companies")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("[\"K2\",\"K1\"]", ids(saved));
    }

    /**
     * Builds a bracketed, comma-separated list of the category ids as JSON text. For ids K2 and K1
     * it builds "[\"K2\"", then ",\"K1\"", then "]". An empty array yields just "]".
     */
    private static String ids(JsonObject company) {
        StringBuilder ids = new StringBuilder();
        for (com.google.gson.JsonElement e : company.getAsJsonArray("categories")) {
            ids.append(ids.length() == 0 ? "[" : ",").append(e.getAsJsonObject().get("id"));
        }
        return ids.append("]").toString();
    }
}
