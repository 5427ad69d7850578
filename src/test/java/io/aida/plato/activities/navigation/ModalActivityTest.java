/*
 * Checks modal screens: that the profile editor's action saves each tap's value to the server's
 * user U1 and its close button finishes the screen, and that a FeatureModalActivity opened with
 * hide_toolbar hides the toolbar and shows a separate close control that finishes it.
 */
package io.aida.plato.activities.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import io.aida.plato.ServerTest;
import io.aida.plato.activities.profile.EditProfileModalActivity;
import io.aida.plato.components.fragments.FeatureModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.server.JsonStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ModalActivityTest extends ServerTest {

    @Test
    public void actionRunsForEachFinishedTapAndCloseLeaves() {
        serverConfig("{'profile_fields':[]}");
        downloadConfig();
        assertTrue(signIn("+15550100", "1234"));
        EditProfileModalActivity screen = open(EditProfileModalActivity.class);

        type(screen, R.id.company_edit, "Fair Co");
        // Cleared before the first save, so nextToast below reads the toast from that save.
        ShadowToast.reset();
        click(screen, R.id.action);
        // Reads the user stored on the server, so the wait ends only once the save has reached it.
        waitUntil(() -> "Fair Co".equals(company()));
        nextToast(); // the app has the answer, so its action is on again
        type(screen, R.id.company_edit, "Expo Co");
        click(screen, R.id.action);
        waitUntil(() -> "Expo Co".equals(company()));
        assertEquals("Expo Co", company());

        click(screen, R.id.close);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aHiddenToolbarLeavesAFloatingClose() {
        downloadConfig();
        // The feature travels as a JSON string extra beside level and hide_toolbar.
        Intent intent = new Intent(app, FeatureModalActivity.class).putExtra("level", level).putExtra("hide_toolbar", true)
                .putExtra("feature", "{\"id\":\"FS_AGENDA\",\"key\":\"Agenda\",\"title\":\"Agenda\"}");
        Activity screen = Robolectric.buildActivity(FeatureModalActivity.class, intent).setup().get();

        assertEquals(View.GONE, screen.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.close_no_toolbar_container).getVisibility());
        click(screen, R.id.close_no_toolbar_container);
        assertTrue(screen.isFinishing());
    }

    private String company() {
        // Looks up U1 in the users collection under the server store's config key.
        JsonObject user = JsonStore.find(server.getStore().collection(configKey() + "/users"), "U1");
        return user.get("company").getAsString();
    }
}
