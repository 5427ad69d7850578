/*
 * Application class that prepares the process at startup and then routes app-wide navigation.
 * onCreate migrates stored attendee ids once, then sets up Firebase, Crashlytics, Facebook, push
 * registration and the Picasso image loader, makes sure the data file exists and subscribes to
 * EventBus. Each onEvent handler starts the next screen for a Level in a fresh task, passing the
 * level under the "level" extra. Activity lifecycle callbacks keep a static flag saying whether an
 * activity is currently resumed, and beacon ranging results are only logged.
 */
package io.aida.plato;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.karumi.dexter.Dexter;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import io.aida.plato.activities.login.DefaultLevelEvent;
import io.aida.plato.activities.login.LevelSelectedEvent;
import io.aida.plato.activities.login.LoginEvent;
import io.aida.plato.activities.login.LoginRequiredEvent;
import io.aida.plato.activities.profile.EditProfileModalActivity;
import io.aida.plato.activities.splash.FirstTimeDownloadActivity;
import io.aida.plato.activities.splash.ImageRotationActivity;
import io.aida.plato.activities.splash.LanguageSelectionEvent;
import io.aida.plato.activities.splash.LanguageSelectionModalActivity;
import io.aida.plato.activities.splash.SplashEvent;
import io.aida.plato.activities.splash.UpgradeActivity;
import io.aida.plato.components.fcm.RegistrationIntentService;
import io.aida.plato.model.User;
import io.aida.plato.model.VersionInfo;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.util.AccessChecker;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoadCallback;
import io.aida.plato.util.MainThread;
import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.startup.BootstrapNotifier;

public class Plato extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, RangeNotifier, BootstrapNotifier {

    public static String appName;

    private List<Region> rangedRegions = new ArrayList<>();

    private BroadcastReceiver registrationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sentTokenToServer", false);
        }
    };

    /**
     * True between an activity's onActivityResumed and its onActivityPaused. Because the outgoing
     * activity pauses before the next one resumes, the flag is briefly false during every screen
     * switch.
     */
    private static boolean resumed;

    public void onCreate() {
        super.onCreate();
        // A VmPolicy built with no detections replaces any earlier VM policy, so no VM-level
        // violations are reported.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());
        // LoginHelper is initialised first because the migration check below already uses it.
        LoginHelper.init(this);
        //migrate things
        if(!LoginHelper.isMigrated(this, AppConfig.defaultLevel)) {
            // Runs only while the default level is not yet marked migrated, so each old attendee
            // id is moved to its mapped replacement. markMigrated afterwards stops later launches
            // from repeating the migration.
            for(String attendeeIdOld: AppConfig.attendeeIdMap.keySet()) {
                LoginHelper.migrateAttendeeId(this, attendeeIdOld, AppConfig.attendeeIdMap.get(attendeeIdOld));
            }
            LoginHelper.markMigrated(this, AppConfig.defaultLevel);
        }
        // Crashlytics is set up before prepareDataFile and initImageLoader, because both report
        // their failures through Crashlytics.logException.
        initFirebase();
        initCrashlytics();
        initFacebook();
        startRegistrationService();
        initImageLoader();
        prepareDataFile();
        // EventBus 2 dispatches posted events to this object's public onEvent methods by parameter
        // type. Registration must happen before any of the events handled below is posted, or that
        // event is not delivered here.
        EventBus.getDefault().register(this);
        initBeacons();
        registerActivityLifecycleCallbacks(this);
        Dexter.initialize(this);
    }

    private void initFirebase() {
        FirebaseApp.initializeApp(this);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumed = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public static boolean isResumed() {
        return resumed;
    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {

    }

    @Override
    public void didEnterRegion(Region region) {

    }

    @Override
    public void didExitRegion(Region region) {

    }

    @Override
    public void didRangeBeaconsInRegion(final Collection<Beacon> beacons, Region region) {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            public void run() {
                for(Beacon b : beacons) {
                    // Each line shows the estimated distance followed by the beacon's three
                    // identifiers.
                    Log.d("Plato", String.format("Ranged -> %s:%s:%s:%s", b.getDistance(), b.getId1().toString(), b.getId2().toString(), b.getId3().toString()));
                }
            }
        });

    }

    private void initBeacons() {
    }

    private void prepareDataFile() {
        try {
            FileUtils.prepareDirectories(this, AppConfig.defaultLevel);
            File dataFile = FileUtils.getDataFile(this);
            // createNewFile throws IOException when the parent directory is missing, so the
            // parents are made first. Any IOException is only logged, and startup continues.
            if (!dataFile.exists()) {
                dataFile.getParentFile().mkdirs();
                dataFile.createNewFile();
            }
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
    }

    private void initFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    private void initImageLoader() {

        Picasso.Builder builder = new Picasso.Builder(this);
        // 40 * 1024 * 1024 = 41,943,040 bytes of HTTP cache.
        int maxCacheSizeBytes = (40 * 1024 * 1024);
        // This uncached client is kept as the fallback when neither cache directory below can be
        // used.
        OkHttpClient okHttpClient = new OkHttpClient();

        try {
            Cache cache = new Cache(getCacheDir(), maxCacheSizeBytes);
            okHttpClient = new OkHttpClient.Builder().cache(cache).build();


        } catch (Exception e) {
            Crashlytics.logException(new RuntimeException("Failed to initialize cache with getCacheDir()", e));

            try {
                // The second attempt puts a cache of the same size on external storage.
                Cache cache = new Cache(getExternalCacheDir(), maxCacheSizeBytes);
                okHttpClient = new OkHttpClient.Builder().cache(cache).build();
            } catch (Exception ex) {
                Crashlytics.logException(new RuntimeException("Failed to initialize cache with getExternalCacheDir()", ex));
            }
        }

        builder.downloader(new OkHttp3Downloader(okHttpClient));
        // Installs the shared Picasso instance; Picasso allows this only once per process, and
        // only before its default singleton is created.
        Picasso.setSingletonInstance(builder.build());
    }

    private void initCrashlytics() {
        final Crashlytics crashlytics = new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder().disabled(false).build())
                .build();
        Fabric.with(this, crashlytics);

        // The first callback tags crash reports with the current user's id and the second clears
        // it; both do so on the main thread via MainThread.post.
        AccessChecker.checkAccess(this, AppConfig.defaultLevel, new LoadCallback() {
            @Override
            public void onLoaded() {
                MainThread.post(new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        User user = new AttendeeStore(Plato.this, AppConfig.defaultLevel).getCurrentUser();
                        crashlytics.core.setUserIdentifier(user.getId());
                    }
                });
            }
        }, new LoadCallback() {
            @Override
            public void onLoaded() {
                MainThread.post(new LoadCallback() {
                    @Override
                    public void onLoaded() {
                        crashlytics.core.setUserIdentifier(null);
                    }
                });
            }
        });
    }


    private void startRegistrationService() {
        RegistrationIntentService.start(this, new Intent(this, RegistrationIntentService.class));
    }


    public void onEvent(LevelSelectedEvent event) {
        Level level = event.level;
        new AttendeeStore(this, level).clear();
        // Clearing the attendee store and the Crashlytics user fields removes the previous session
        // before FirstTimeDownloadActivity starts.
        Crashlytics.setUserName(null);
        Crashlytics.setUserEmail(null);
        Crashlytics.setUserIdentifier(null);
        Level nextLevel;
        // When the chosen level is not the default and the default level's stored config is a
        // container, the default level is passed on instead; otherwise the chosen level is.
        if(!level.equals(AppConfig.defaultLevel) && new AppConfigLoader(this, AppConfig.defaultLevel).load().isContainer()) {
            nextLevel = AppConfig.defaultLevel;
        } else {
            nextLevel = level;
        }
        Intent launchIntent = new Intent(this, FirstTimeDownloadActivity.class);
        // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK, which
        // only works together with it, drops every activity left in the old task.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        new IntentBuilder(launchIntent).put("level", nextLevel).build();
        startActivity(launchIntent);
    }

    public void onEvent(DefaultLevelEvent event) {
        Intent launchIntent = new Intent(this, FirstTimeDownloadActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Unlike the LevelSelectedEvent handler, this one clears no stored session.
        new IntentBuilder(launchIntent).put("level", AppConfig.defaultLevel).build();
        startActivity(launchIntent);
    }

    public void onEvent(LoginRequiredEvent event) {
        Level level = event.level;

        // The level's session and crash-report user are cleared before the login screen opens.
        new AttendeeStore(this, level).clear();
        Crashlytics.setUserName(null);
        Crashlytics.setUserEmail(null);
        Crashlytics.setUserIdentifier(null);

        io.aida.plato.model.AppConfig appConfig = new AppConfigLoader(this, level).load();
        // The level's stored config picks the login screen; AppConfig.getLoginActivity holds the
        // mapping and its fallback.
        String loginType = appConfig.getLoginType();
        Class loginActivity = AppConfig.getLoginActivity(appConfig, loginType);
        Intent loginIntent =  new Intent(this, loginActivity);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        new IntentBuilder(loginIntent)
                .put("level", level)
                .build();
        startActivity(loginIntent);
    }

    public void onEvent(LoginEvent event) {
        // Marks the level's profile as needing an update before the profile screen opens. post_login
        // tells that screen it follows a fresh login.
        LoginHelper.updateLoginState(this, event.level, true);
        Level level = event.level;
        Intent intent = new Intent(this, EditProfileModalActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        new IntentBuilder(intent).put("level", level).put("post_login", true).build();
        startActivity(intent);
    }

    /**
     * The level's config and files are in place (FirstTimeDownloadActivity found them already
     * downloaded, or a changed config asks for a restart): an app below the config's
     * minimum_version gets the upgrade prompt, any other starts over from the splash steps that
     * follow the download.
     */
    public void onEvent(SplashEvent event) throws PackageManager.NameNotFoundException {
        Level level = event.level;
        // The installed versionCode from the package manager is compared with the version limits
        // in the level's config. That config is re-parsed from its string form into JSON for
        // VersionInfo.
        int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        VersionInfo versionInfo = new VersionInfo(JsonUtils.parse(new AppConfigLoader(this, level).load().toString()));
        Intent intent = new Intent(this, versionInfo.isBelowMinimumVersion(versionCode) ? UpgradeActivity.class : ImageRotationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        new IntentBuilder(intent).put("level", level).build();
        startActivity(intent);
    }

    public void onEvent(LanguageSelectionEvent event) {
        Level level = event.level;
        // Opens the language picker for the level in a fresh task, in the same way as the other
        // handlers.
        Intent intent = new Intent(this, LanguageSelectionModalActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        new IntentBuilder(intent).put("level", level).build();
        startActivity(intent);
    }

}
