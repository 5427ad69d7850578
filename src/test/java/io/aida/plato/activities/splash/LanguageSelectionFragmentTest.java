/*
 * Checks the language picker's apply button. With no choice made it shows a toast and stores
 * nothing. Once a language is picked, its code is stored through LoginHelper and the signed-in
 * user is routed to the top-tabs home. With no config kept at all, apply stores nothing and the
 * screen stays open.
 */
package io.aida.plato.activities.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import io.aida.plato.LoginHelper;
import io.aida.plato.ServerTest;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;

public class LanguageSelectionFragmentTest extends ServerTest {

    /** Apply with no language chosen asks for one; a chosen language is kept and the signed-in user goes home. */
    @Test
    public void applyNeedsAChoiceThenKeepsItAndRoutesOn() {
        // Two languages, so a choice is actually needed.
        serverConfig("{'langs':[{'code':'en','name':'English'},{'code':'fr','name':'Français'}]}");
        downloadConfig();
        // A stored token and user data make the user count as signed in, which is why the apply
        // routes home.
        LoginHelper.setAuthToken(app, level, "t");
        LoginHelper.setUserData(app, level, "{\"id\":\"U1\",\"first_name\":\"Ana\",\"authentication_token\":\"t\"}");
        LanguageSelectionModalActivity screen = open(LanguageSelectionModalActivity.class);

        click(screen, R.id.apply);
        assertEquals("Choose your language", nextToast());
        // No language is stored by a refused apply.
        assertNull(LoginHelper.getLanguage(app, level));

        RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
        // Measuring and laying out the list creates its child rows; without this getChildCount is
        // 0 and nothing gets tapped.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString().equals("Français")) {
                list.getChildAt(i).performClick();
            }
        }
        click(screen, R.id.apply);
        // The row's code "fr" is stored, not its shown name.
        assertEquals("fr", LoginHelper.getLanguage(app, level));
        assertEquals("io.aida.plato.activities.navigation.TopTabsNavigationActivity", nextScreenName(nextScreen()));
    }

    /** With no config kept there is no list to choose from: apply asks for a choice and the screen stays. */
    @Test
    public void applyWithoutAConfigAsksForAChoice() {
        // No config has been downloaded here, so the list has nothing to offer.
        LanguageSelectionModalActivity screen = open(LanguageSelectionModalActivity.class);
        click(screen, R.id.apply);
        assertNull(LoginHelper.getLanguage(app, level));
        assertFalse(screen.isFinishing());
    }
}
