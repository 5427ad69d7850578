/*
 * Exercises the actions on a company's profile for a signed-in user. The modal starts with only
 * the company's id and name, then loads the full record. The test checks the dial and web intents
 * and a favourite toggle stored through FavouriteRepository. It also adds a rating and sends a
 * message, and each must show up in its own list screen.
 */
package io.aida.plato.activities.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import io.aida.plato.ServerTest;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.FavouriteRepository;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CompanyFragmentTest extends ServerTest {

    @Test
    public void profileActionsFavouriteMessageAndRating() throws Exception {
        downloadConfig();
        // Favourites, ratings and messages need a signed-in user, so sign-in comes before the
        // screen opens.
        assertTrue(signIn("+15550100", "1234"));
        Activity screen = open(new Intent(app, CompanyModalActivity.class).putExtra("level", level)
                .putExtra("company", "{\"id\":\"C1\",\"name\":\"Example Org\"}"));
        // The extra carries only id and name, so the "about" text proves the full company record
        // has loaded.
        waitUntil(() -> text(screen, R.id.about).startsWith("We run"));
        assertEquals("Example Org", text(screen, R.id.title));
        assertEquals("hello@example.org", text(screen, R.id.email));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.categoriesCard).getVisibility());
        // Which cards show depends on the loaded company's data: this one has categories but no
        // products.
        assertEquals(View.GONE, screen.findViewById(R.id.productsCard).getVisibility());

        click(screen, R.id.phoneCard);
        Intent dial = nextScreen();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550150", dial.getDataString());
        click(screen, R.id.webCard);
        assertEquals("https://example.org", nextScreen().getDataString());

        // The favourite button toggles: the first click stores the company, and the second click
        // removes it again.
        click(screen, R.id.favourite);
        assertEquals("Marked as Favourite", nextToast());
        assertNotNull(new FavouriteRepository(app, level).find("C1"));
        // Without this reset, the next check could read the earlier favourite toast.
        ShadowToast.reset();
        click(screen, R.id.favourite);
        assertEquals("Removed from Favourites", nextToast());
        assertNull(new FavouriteRepository(app, level).find("C1"));

        click(screen, R.id.addRating);
        Activity rate = open(nextScreen());
        ((RatingBar) rate.findViewById(R.id.rating)).setRating(4);
        type(rate, R.id.review, "Well run");
        ShadowToast.reset();
        click(rate, R.id.action);
        assertEquals("Rating added", nextToast());

        click(screen, R.id.showRatings);
        Activity ratings = open(nextScreen());
        waitUntil(() -> !MarketplaceTestRows.titles(ratings.findViewById(R.id.container)).isEmpty());
        // A rating row's title joins the star count and the reviewer's name, so the 4 set above
        // appears as "4★".
        assertEquals(Arrays.asList("4\u2605 Ana Lee"), MarketplaceTestRows.titles(ratings.findViewById(R.id.container)));

        click(screen, R.id.sendMessage);
        Activity messages = open(nextScreen());
        type(messages, R.id.message, "Do you cater for 200?");
        ShadowToast.reset();
        click(messages, R.id.action);
        assertEquals("Message sent", nextToast());
        // The sent message loads into the thread asynchronously, so the list is polled until it
        // has a row.
        waitUntil(() -> !MarketplaceTestRows.titles(messages.findViewById(R.id.container)).isEmpty());
        assertEquals(Arrays.asList("Do you cater for 200?"), MarketplaceTestRows.titles(messages.findViewById(R.id.container)));
    }

    /**
     * Throws if the id is missing under the fragment container or is not a TextView.
     */
    private static String text(Activity screen, int id) {
        // Inside the company screen: the modal's toolbar title has the id "title" too.
        return ((TextView) screen.findViewById(R.id.fragment_container).findViewById(id)).getText().toString();
    }
}
