/*
 * Walks the marketplace from the home screen to one company. It opens the category list and waits
 * for three categories to load. Tapping one passes its title to a company list. Tapping the single
 * company there opens the company modal, whose details load asynchronously.
 */
package io.aida.plato.activities.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import io.aida.plato.ServerTest;
import io.aida.plato.activities.navigation.MarketplaceNavigationActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.Arrays;

import org.junit.Test;

public class CategoryAdapterTest extends ServerTest {

    @Test
    public void aCategoryListsItsCompaniesAndACompanyOpens() throws Exception {
        // Navigation type 2 with a MarketplaceHome feature is the config that makes
        // MarketplaceNavigationActivity the home screen.
        serverConfig("{'navigation_type':2,'features':[{'id':'FS_HOME','key':'MarketplaceHome','title':'Market'},"
                + "{'id':'FS_TIMELINE','key':'Timeline','title':'News'},{'id':'FS_PROFILE','key':'Profile','title':'Profile'}]}");
        downloadConfig();
        MarketplaceNavigationActivity home = open(MarketplaceNavigationActivity.class);
        click(home, R.id.categories);
        Activity categories = open(nextScreen());
        // The categories load asynchronously, so the rows are polled until all three from the
        // server data are present.
        waitUntil(() -> MarketplaceTestRows.titles(categories.findViewById(R.id.fragment_container)).size() == 3);

        assertTrue(MarketplaceTestRows.tap(categories.findViewById(R.id.fragment_container), "Catering"));
        // The tapped category's title travels as the "title" extra of the list screen's intent.
        Intent listIntent = nextScreen();
        assertEquals("Catering", listIntent.getStringExtra("title"));
        Activity companies = open(listIntent);
        waitUntil(() -> !MarketplaceTestRows.titles(companies.findViewById(R.id.container)).isEmpty());
        assertEquals(Arrays.asList("Sample Catering"), MarketplaceTestRows.titles(companies.findViewById(R.id.container)));

        assertTrue(MarketplaceTestRows.tap(companies.findViewById(R.id.container), "Sample Catering"));
        Activity company = open(nextScreen());
        assertEquals(CompanyModalActivity.class, company.getClass());
        View page = company.findViewById(R.id.fragment_container);
        // The email appears only after the company's details load, so it is the signal that the
        // page is filled.
        waitUntil(() -> "food@example.org".equals(((TextView) page.findViewById(R.id.email)).getText().toString()));
        assertEquals("Sample Catering", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }
}
