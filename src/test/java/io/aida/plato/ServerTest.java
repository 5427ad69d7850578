package io.aida.plato;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.karumi.dexter.DexterActivity;

import io.aida.plato.activities.navigation.TopTabsNavigationActivity;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.model.AppConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.server.PlatformServer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests that run the app's own screens against the stand-in platform server (stubs/data, a fresh copy
 * in memory per test): the config is downloaded through the app, and the helpers wait for the app's background
 * requests the way a user waits for the screen to change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestPlato.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ServerTest {

    protected PlatformServer server;
    protected Application app;
    protected final Level level = io.aida.plato.AppConfig.defaultLevel;

    @Before
    public void startServer() throws Exception {
        server = PlatformServer.start(new File("stubs/data"), 0);
        io.aida.plato.AppConfig.baseUrl = server.getBaseUrl();
        app = RuntimeEnvironment.getApplication();
    }

    /** Dexter keeps its first instance (Application, ongoing request) for the JVM: each test starts as a new process. */
    @Before
    public void resetDexter() {
        org.robolectric.util.ReflectionHelpers.setStaticField(com.karumi.dexter.Dexter.class, "instance", null);
        com.karumi.dexter.Dexter.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Merges the fields into the organisation config on the server, e.g. {"login_type":"EmailPasswordLogin"}. */
    protected void serverConfig(String json) {
        JsonObject config = server.getStore().doc(configKey()).getAsJsonObject();
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : new JsonParser().parse(json.replace('\'', '"')).getAsJsonObject().entrySet()) {
            config.add(e.getKey(), e.getValue());
        }
    }

    /** The store key of the default level's config document. */
    protected String configKey() {
        return level.getOrganisationUrl().substring(server.getBaseUrl().length() + 1).replaceAll("\\.json$", "");
    }

    /** Downloads and keeps the config through the app, as the first-download screen does. */
    protected AppConfig downloadConfig() {
        final AppConfig[] result = new AppConfig[1];
        final boolean[] done = new boolean[1];
        level.openStore(app).load(new ResultCallback<AppConfig>() {
            @Override
            public void onResult(boolean success, AppConfig config) {
                result[0] = config;
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
        return result[0];
    }

    /** Signs the user in through the app's AttendeeStore (as a login screen does); false when the server refused. */
    protected boolean signIn(String phone, String pin) {
        final Boolean[] result = new Boolean[1];
        new io.aida.plato.repository.AttendeeStore(app, level).loginWithPhone(phone, pin,
                new io.aida.plato.repository.StatusResultCallback<io.aida.plato.model.User>() {
                    @Override
                    public void onStatusResult(boolean success, int code, io.aida.plato.model.User user) {
                        result[0] = success;
                    }
                });
        waitUntil(() -> result[0] != null);
        return Boolean.TRUE.equals(result[0]);
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return start(screen).get();
    }

    /** The screen for the default level, created, started and resumed, under a controller that can pause or end it. */
    protected <T extends Activity> ActivityController<T> start(Class<T> screen) {
        Intent intent = new Intent(app, screen).putExtra("level", level);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * The home screen (top tabs) on its third tab, the view of that page at its first show: with two features before it
     * (TopTabsNavigationActivityTest.features(2)), its page is built only when shown.
     */
    protected View openThirdTab() {
        ViewPager pager = open(TopTabsNavigationActivity.class).findViewById(R.id.pager);
        pager.setCurrentItem(2);
        idle();
        return ((TabPagerAdapter) pager.getAdapter()).getFragment(2).getView();
    }

    /** Opens the screen the app started (an intent from nextScreen()), as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent next) throws ClassNotFoundException {
        return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    /** The code (PIN, password) in the latest message the server "sent" to the phone or e-mail address; null if none. */
    protected String sentTo(String to) {
        String code = null;
        for (com.google.gson.JsonElement e : server.getStore().collectionOrNew("outbox")) {
            if (to.equals(e.getAsJsonObject().get("to").getAsString())) {
                code = e.getAsJsonObject().get("text").getAsString().replaceAll(".* ", "");
            }
        }
        return code;
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
        idle();
    }

    /** The next screen the app starts, waiting up to 10 s for background requests; null when none. */
    protected Intent nextScreen() {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String nextScreenName(Intent next) {
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The text of the latest toast, waiting for background requests; null when none came (ShadowToast.reset() clears). */
    protected String nextToast() {
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected interface Condition {
        boolean holds();
    }

    protected static void waitUntil(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
    }

    /** What the server keeps under the app's URL (e.g. level.getJsonUrl("F", "x")); null when nothing. */
    protected com.google.gson.JsonElement stored(String url) {
        return server.getStore().doc(url.substring(server.getBaseUrl().length() + 1).replaceAll("\\.json$", ""));
    }

    /** A ResultCallback that keeps what it got; await() waits for it as waitUntil does. */
    public static class Got<T> extends ResultCallback<T> {
        public Boolean success;
        public T data;

        @Override
        public void onResult(boolean success, T data) {
            this.data = data;
            this.success = success;
        }

        public Got<T> await() {
            waitUntil(() -> success != null);
            return this;
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
    }

    /** Lays a view out on a 1080 x 1920 screen, so that lists bind their rows. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    /** Lets Dexter's permission screen run (the permission is granted). */
    protected void allowPermission(String permission) {
        shadowOf(app).grantPermissions(permission);
        Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
    }

    /** The place picker (any activity that answers its action) picks the place the card asks for. */
    protected void pickPlace(Activity screen, int card, String address, double lat, double lng) {
        IntentFilter filter = new IntentFilter("com.google.android.gms.location.places.ui.PICK_PLACE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName picker = new ComponentName(app, "PlacePicker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        click(screen, card);
        allowPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("address", address).putExtra("latitude", lat).putExtra("longitude", lng));
        idle();
    }

    /** Picks the items in a selection dialog (one item of a single choice, any of a multiple choice). */
    protected static void pick(View spinner, int... items) {
        spinner.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int item : items) {
            shadowOf(dialog).clickOnItem(item);
        }
        if (dialog.isShowing()) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    /** A tap at the slider's right end. */
    protected static void slideToEnd(View slider) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            slider.dispatchTouchEvent(MotionEvent.obtain(now, now, action, slider.getWidth() - 1, slider.getHeight() / 2f, 0));
        }
    }
}
