/*
 * Checks what the navigation home does on resume, using TopTabsNavigationActivity: showing
 * notification badges, posting analytics, starting device registration, limiting resyncs, and
 * opening whichever screen a changed config calls for. Tests drive resumes through an
 * ActivityController and move the last-sync time back so that a resume fetches the server's new
 * config.
 */
package io.aida.plato.activities.navigation;

import static io.aida.plato.activities.navigation.TopTabsNavigationActivityTest.features;
import static io.aida.plato.activities.navigation.TopTabsNavigationActivityTest.markResourcesDownloaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;

import io.aida.plato.LoginHelper;
import io.aida.plato.ServerTest;
import io.aida.plato.components.fcm.RegistrationIntentService;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.FeatureBadgeStore;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class NavigationActivityTest extends ServerTest {

    @Test
    public void resumeMarksNewNotificationsSendsAnalyticsAndRegistersTheDevice() {
        // Analytics on, plus a MyNotifications feature of navigation_type 0, so it gets a tab
        // after the generated one.
        serverConfig("{'is_analytics_enabled':true,'features':[" + features(1)
                + ",{'id':'FS_NOTIFICATIONS','key':'MyNotifications','title':'Notifications','navigation_type':0}]}");
        downloadConfig();
        // Cleared so the registration service checked at the end is one this screen started.
        shadowOf(app).clearStartedServices();
        TopTabsNavigationActivity screen = start(TopTabsNavigationActivity.class).get();

        // The tab strip is the TabLayout's first child; its child at index 1 is the notifications
        // tab, whose badge view is checked.
        View badge = ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).findViewById(R.id.badge);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertTrue(new FeatureBadgeStore(app, "FS_NOTIFICATIONS", level).getBadgeState().isVisible());
        waitUntil(() -> analytics() != null);
        // The first analytics entry must name android as its platform.
        assertEquals("android", analytics().get(0).getAsJsonObject().get("platform").getAsString());
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void resyncsAtMostOnceAMinuteAndRegistersUntilTheTokenWasSent() {
        downloadConfig();
        ActivityController<TopTabsNavigationActivity> home = start(TopTabsNavigationActivity.class);
        waitUntil(() -> analytics() != null);
        assertNull(analytics());

        // within the minute the changed config is not fetched (fetched, it would restart: its resources are not
        // marked downloaded); once the token was sent no registration starts
        serverConfig("{'user_groups':[{'id':'G9','name':'Staff'}]}");
        // Records the push token as already sent, so no registration service should start on this
        // resume.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sentTokenToServer", true).apply();
        shadowOf(app).clearStartedServices();
        home.pause().resume();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aChangedConfigLeadsWhereItsChecksSay() {
        // Without the mark, a fetched config would restart from the first download instead of
        // showing the screen its check asks for.
        markResourcesDownloaded(app, downloadConfig());
        assertTrue(signIn("+15550100", "1234"));
        ActivityController<TopTabsNavigationActivity> home = start(TopTabsNavigationActivity.class);
        idle();
        // With an unchanged config, the first resume starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Each later config empties what drove the previous screen (langs back to one language,
        // then user_groups and profile_requirements to empty lists), so only its own check
        // applies.
        assertEquals("LanguageSelectionModalActivity", afterAMinute(home, "{'langs':[{'code':'de','name':'Deutsch'},{'code':'fr','name':'Francais'}]}"));
        assertEquals("EditProfileModalActivity", afterAMinute(home, "{'langs':[{'code':'en','name':'English'}],'user_groups':[{'id':'G9','name':'Staff'}]}"));
        assertEquals("EditProfileModalActivity", afterAMinute(home, "{'user_groups':[],'profile_requirements':[{'field':'about'}]}"));
        // new resources: the app starts over from the splash steps
        assertEquals("ImageRotationActivity", afterAMinute(home, "{'profile_requirements':[],'splash_url':'{{base}}/splashes/new.png'}"));
    }

    /** The config changes on the server, a minute passes and the home screen comes back: the screen it leads to. */
    private String afterAMinute(ActivityController<TopTabsNavigationActivity> home, String config) {
        serverConfig(config);
        LoginHelper.setLastSync(app, level, System.currentTimeMillis() - 61000);
        home.pause().resume();
        String name = nextScreenName(nextScreen());
        return name == null ? null : name.substring(name.lastIndexOf('.') + 1);
    }

    private JsonArray analytics() {
        // Null until any analytics have been posted.
        return server.getStore().collection(configKey() + "/analytics");
    }
}
