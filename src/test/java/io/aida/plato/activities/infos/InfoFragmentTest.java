package io.aida.plato.activities.infos;

import static io.aida.plato.activities.navigation.TopTabsNavigationActivityTest.features;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.aida.plato.ServerTest;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

/**
 * The info page from the home screen (stubs/data FS_INFO: phone, e-mail, web site, place, a
 * countdown to 2030 and the tabs "About" and "Travel").
 */
public class InfoFragmentTest extends ServerTest {

    @Test
    public void infoShowsItsButtonsCountdownAndTabs() throws Exception {
        View info = openInfo();
        for (int id : new int[]{R.id.call, R.id.email, R.id.web, R.id.location, R.id.countdown_container}) {
            assertEquals(View.VISIBLE, info.findViewById(id).getVisibility());
        }
        assertNotEquals("0", ((TextView) info.findViewById(R.id.days_value)).getText().toString());
        assertEquals("Days", ((TextView) info.findViewById(R.id.days_label)).getText().toString());
        TabLayout tabs = info.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Travel", tabs.getTabAt(1).getText().toString());

        RecyclerView sections = info.findViewById(R.id.sections);
        waitUntil(() -> sections.getAdapter() != null);
        assertEquals(2, sections.getAdapter().getItemCount());

        info.findViewById(R.id.call).performClick();
        assertEquals("tel:+1 555 0123", nextScreen().getData().toString());
        info.findViewById(R.id.location).performClick();
        assertEquals("http://maps.google.com/maps?daddr=52.52,13.405", nextScreen().getData().toString());
    }

    @Test
    public void anInfoWithoutPhoneOrPlaceHidesThoseButtons() throws Exception {
        put(level.getJsonUrl("FS_INFO", "infos/INFO1"), "{\"phone\": \"\", \"latitude\": \"\", \"countdown_date\": \"\"}");
        View info = openInfo();
        assertEquals(View.GONE, info.findViewById(R.id.call).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.location).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.countdown_container).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.email).getVisibility());
    }

    /** The home screen (top tabs) on the Info tab, its first show, once its tabs are built. */
    private View openInfo() {
        // The third tab, after two coming-soon features, so that its page is built only when shown.
        serverConfig("{'features':[" + features(2) + ",{'id':'FS_INFO','key':'Info','title':'Info'}]}");
        downloadConfig();
        View view = openThirdTab();
        waitUntil(() -> ((TabLayout) view.findViewById(R.id.tabs)).getTabCount() > 0);
        return view;
    }

    /** Changes the stand-in server's copy of a document, as the platform's editor would. */
    private static void put(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        assertEquals(200, connection.getResponseCode());
    }
}
