package io.aida.plato.activities.sponsors;

import static io.aida.plato.activities.navigation.TopTabsNavigationActivityTest.features;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.ServerTest;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;

/**
 * Sponsors from the home screen (stubs/data FS_SPONSORS: "Gold sponsors" Acme Corp with two people
 * and Globex, "Silver sponsors" Initech).
 */
public class SponsorsFragmentTest extends ServerTest {

    @Test
    public void sponsorsAreGroupedAndASponsorOpensItsDetailAndPeople() throws Exception {
        RecyclerView list = openSponsors();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Acme Corp", text(list.getChildAt(0), R.id.title));
        // A header above the first sponsor of each group (Acme Corp, Initech), none above Globex.
        assertTrue(top(list, 0) > 0);
        assertEquals(0, top(list, 1));
        assertTrue(top(list, 2) > 0);

        list.getChildAt(0).performClick();
        SponsorModalActivity detail = open(nextScreen());
        assertEquals("Acme Corp", text(detail.findViewById(R.id.toolbar), R.id.title));
        assertEquals("+1 555 0100", text(detail.getWindow().getDecorView(), R.id.phone));
        assertEquals("hello@acme.example.com", text(detail.getWindow().getDecorView(), R.id.email));
        assertEquals("Tools for every trade since 1920.", text(detail.getWindow().getDecorView(), R.id.about));

        click(detail, R.id.phone_card);
        assertEquals("tel:+1 555 0100", nextScreen().getData().toString());
        click(detail, R.id.email_card);
        assertEquals("hello@acme.example.com", nextScreen().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(detail, R.id.web_card);
        assertEquals("http://www.acme.example.com", nextScreen().getData().toString());

        RecyclerView people = detail.findViewById(R.id.list);
        assertEquals(2, people.getAdapter().getItemCount());
        layout(people);
        people.getChildAt(0).performClick();
        UserModalActivity person = open(nextScreen());
        assertEquals("Rita Lopez", text(person.getWindow().getDecorView(), R.id.name));
    }

    @Test
    public void aSponsorWithoutEmailWebOrPeopleHidesThoseParts() throws Exception {
        RecyclerView list = openSponsors();
        list.getChildAt(2).performClick();
        SponsorModalActivity detail = open(nextScreen());
        View root = detail.getWindow().getDecorView();
        assertEquals("+1 555 0199", text(root, R.id.phone));
        assertEquals(View.GONE, root.findViewById(R.id.email_card).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.web_card).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.list).getVisibility());
    }

    @Test
    public void aSponsorsLogoIsLoadedFromItsLogoUrl() {
        ImageView logo = openSponsors().getChildAt(0).findViewById(R.id.logo_image);
        waitUntil(() -> logo.getDrawable() instanceof BitmapDrawable);
        assertTrue(logo.getDrawable() instanceof BitmapDrawable);
    }

    /** The home screen (top tabs) on the Sponsors tab, its first show; its list once loaded and laid out. */
    private RecyclerView openSponsors() {
        // The third tab, after two coming-soon features, so that its page is built only when shown.
        serverConfig("{'features':[" + features(2) + ",{'id':'FS_SPONSORS','key':'Sponsors','title':'Sponsors'}]}");
        downloadConfig();
        RecyclerView list = openThirdTab().findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        layout(list);
        return list;
    }

    /** The room the list leaves above the item for a group header. */
    private static int top(RecyclerView list, int position) {
        android.graphics.Rect rect = new android.graphics.Rect();
        list.getItemDecorationAt(0).getItemOffsets(rect, list.getChildAt(position), list, new RecyclerView.State());
        return rect.top;
    }
}
