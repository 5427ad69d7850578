/*
 * Base for main navigation screens that keeps the loaded AppConfig in step with the server. On
 * each resume it runs site and analytics syncs, each limited to once a minute by timestamps kept
 * through LoginHelper. It also starts device-token registration until the "sentTokenToServer"
 * preference is true. A site sync fetches notifications and the config. A changed config may
 * instead post a splash, language-selection or login event through the greenrobot EventBus.
 * Otherwise the config is stored in site, files are downloaded, and the subclass's openMainScreen
 * rebuilds the screen.
 */
package io.aida.plato.activities.navigation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.aida.plato.LoginHelper;
import io.aida.plato.model.FeatureConfig;
import io.aida.plato.model.Notifications;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.User;
import io.aida.plato.activities.login.LoginEvent;
import io.aida.plato.activities.common.SteppedActivity;
import io.aida.plato.activities.splash.FileDownloadTask;
import io.aida.plato.activities.splash.LanguageSelectionEvent;
import io.aida.plato.activities.splash.SplashEvent;
import io.aida.plato.components.fcm.RegistrationIntentService;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.repository.AnalyticsSender;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.repository.FeatureBadgeStore;
import io.aida.plato.repository.NotificationsLoader;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.repository.SyncManager;

import java.util.Date;

abstract public class NavigationActivity extends SteppedActivity {

    AppConfigLoader siteRepository;
    protected AppConfig site;
    private SyncManager syncManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store is opened once. The synchronous load gives a cached config, so subclasses can
        // build their UI before any network sync finishes.
        siteRepository = level.openStore(this);
        syncManager = new SyncManager();
        site = siteRepository.load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        syncSite();
        syncAnalytics();
        registerDeviceToken();
    }

    void syncAnalytics() {
        // sync at most once a minute
        long lastSync = LoginHelper.getLastAnalyticsSync(this, level);
        // A stored 0 means never synced. Example: a last sync at t and now t+45000 gives a diff of
        // 45000, under 60000, so it returns; at t+61000 it goes on.
        if (lastSync != 0) {
            long diff = new Date().getTime() - lastSync;
            if (diff < 60000L) {
                Log.d("TTNA", "less than a minute since last analytics sync");
                return;
            }
        }
        // The time is stamped before sending, and even when analytics is disabled, so every
        // attempt starts a new one-minute window.
        LoginHelper.setLastAnalyticsSync(this, level, new Date().getTime());

        if (site.isAnalyticsEnabled()) {
            new AnalyticsSender(this, level).send();
        }
    }


    void syncSite() {
        long lastSync = LoginHelper.getLastSync(this, level);
        if (lastSync != 0) {
            long diff = new Date().getTime() - lastSync;
            if (diff < 60000L) {
                Log.d("TTNA", "less than a minute since last sync");
                return;
            }
        }

        // The time is stamped before the async loads start, so a resume within the minute does not
        // start a second sync while the first is still running.
        LoginHelper.setLastSync(this, level, new Date().getTime());

        syncNotifications();
        siteRepository.load(new ResultCallback<AppConfig>() {
            @Override
            public void onResult(boolean success, AppConfig data) {
                // Only a successful fetch whose config differs from the current one is acted on.
                // An equal config leaves the screen untouched.
                if (success && !data.equals(site)) {
                    // When needsRestart(13) holds, the app goes back through the splash flow, and
                    // none of the later checks run.
                    if (data.needsRestart(13)) {
                        de.greenrobot.event.EventBus.getDefault().post(new SplashEvent(level));
                        return;
                    }

                    // If the language saved for this level is no longer supported, the user is
                    // sent to language selection before the config is applied.
                    if (data.isLanguageSelectionEnabled() && !data.supportsLanguage(LoginHelper.getLanguage(NavigationActivity.this, level))) {
                        de.greenrobot.event.EventBus.getDefault().post(new LanguageSelectionEvent(level));
                        return;
                    }

                    // a logged in user has to still match the updated configuration
                    if (LoginHelper.getAuthToken(NavigationActivity.this, level) != null) {
                        User loggedInUser = new AttendeeStore(NavigationActivity.this, level).getCurrentUser();

                        // A logged-in user who is outside the new groups, or who fails the new
                        // profile requirements, is sent to login. The new config is not applied in
                        // that case.
                        if (data.hasUserGroups() && !loggedInUser.isInGroup(data.getUserGroups())) {
                            de.greenrobot.event.EventBus.getDefault().post(new LoginEvent(level));
                            return;
                        } else if (data.hasProfileRequirements() && !loggedInUser.passesProfileRequirements(data.getProfileRequirements())) {
                            de.greenrobot.event.EventBus.getDefault().post(new LoginEvent(level));
                            return;
                        }

                    }

                    // site is replaced before the download, so openMainScreen builds from the new
                    // config.
                    site = data;
                    new FileDownloadTask(NavigationActivity.this, level, new ResultCallback<Void>() {
                        @Override
                        public void onResult(boolean success, Void aVoid) {
                            // If rebuilding throws, the exception is logged and the launch
                            // activity is started fresh with the level extra, and this screen
                            // finishes.
                            try {
                                openMainScreen();
                            } catch (Exception ex) {
                                Crashlytics.logException(ex);
                                Intent intent = new Intent(NavigationActivity.this, io.aida.plato.AppConfig.getLaunchActivity(NavigationActivity.this, level));
                                new IntentBuilder(intent).put("level", level).build();
                                startActivity(intent);
                                finish();
                            }
                        }
                    }).execute(new Integer[]{0});
                }
            }
        });
        // This runs right after the async config load is queued, whatever that load's result turns
        // out to be.
        syncManager.sync(this, level);
    }

    protected abstract void openMainScreen();

    /**
     * This only runs when a "MyNotifications" feature exists. The cached value is taken before the
     * fetch so it can be compared with the result.
     */
    private void syncNotifications() {
        final FeatureConfig notificationFeature = site.getFeatureList().getFeature("MyNotifications");
        if (notificationFeature != null) {
            NotificationsLoader notificationsLoader = new NotificationsLoader(this, notificationFeature.getId(), level);
            final Notifications notifications = notificationsLoader.getCached();
            notificationsLoader.fetch(new ResultCallback<Notifications>() {
                @Override
                public void onResult(boolean success, Notifications data) {
                    // The feature is marked unread when a fetch succeeds and the data is new. That
                    // covers a cache that differs from the fetched data, or no cache with non-null
                    // data. Example: a null cache with a fetched list gives unread; an equal cache
                    // and fetch leave it as is.
                    if (success && (notifications != null && !notifications.equals(data) || notifications == null && data != null)) {
                        markNotificationUnread(notificationFeature);
                    }
                }
            });
        }
    }

    private void markNotificationUnread(FeatureConfig feature) {
        // The badge state is stored as the JSON {"unread": true}. A BadgeShownEvent is then posted
        // so tab screens can show the badge.
        new FeatureBadgeStore(this, feature.getId(), level)
            .update(new JsonBuilder().put("unread", true).build().toString());
        de.greenrobot.event.EventBus.getDefault().post(new BadgeShownEvent(feature.getId()));
    }

    void registerDeviceToken() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NavigationActivity.this);
        boolean sentToken = sharedPreferences
                .getBoolean("sentTokenToServer", false);
        // Registration is started on every resume until the sentTokenToServer preference becomes
        // true.
        if (!sentToken) {
            RegistrationIntentService.start(this, new Intent(this, RegistrationIntentService.class));
        }
    }

}
