package io.aida.plato;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.server.PlatformServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (run by name: mvn -q test -Dtest=LaunchApp): hosts the app the way Android would. It starts the
 * stand-in platform server on -Dplato.data (default stubs/data), points AppConfig.baseUrl at it, creates the
 * application from the manifest, launches the manifest's launcher activity and then every activity the app starts,
 * idling the main looper in step with real time while background work runs. Each screen's name and texts are
 * printed and a screenshot saved to target/screens/NN-Name.png. It stops when no new screen comes for
 * -Dplato.quiet seconds (default 5); -Dplato.starts=2 then starts the app again, with what the first start kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LaunchApp {

    private static final long STEP_MS = 50;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int screens;
    private String lastToast;

    @Test
    public void launch() throws Exception {
        PlatformServer server = PlatformServer.start(new File(System.getProperty("plato.data", "stubs/data")), 0);
        try {
            AppConfig.baseUrl = server.getBaseUrl();
            System.out.println("platform server: " + server.getBaseUrl());
            for (int start = 0; start < Integer.getInteger("plato.starts", 1); start++) {
                host(Long.getLong("plato.quiet", 5) * 1000, Integer.getInteger("plato.maxScreens", 30));
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Launches the launcher activity and then each activity the app starts, until no new screen comes for quietMs;
     * returns the class names of the screens in the order they opened.
     */
    public List<String> host(long quietMs, int maxScreens) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        List<String> opened = new ArrayList<>();
        open(launcherIntent(app), opened);
        long lastChange = System.currentTimeMillis();
        while (System.currentTimeMillis() - lastChange < quietMs && screens < maxScreens) {
            Thread.sleep(STEP_MS);
            shadowOf(Looper.getMainLooper()).idleFor(STEP_MS, TimeUnit.MILLISECONDS);
            printToast();
            List<Intent> started = new ArrayList<>();
            for (Intent i; (i = shadowApp.getNextStartedActivity()) != null; ) {
                started.add(i);
            }
            Collections.reverse(started); // Robolectric hands out the latest first
            for (Intent intent : started) {
                open(intent, opened);
                lastChange = System.currentTimeMillis();
            }
            if (dropFinished()) {
                lastChange = System.currentTimeMillis();
            }
        }
        if (!stack.isEmpty()) {
            shoot(top().get());
        }
        return opened;
    }

    /** The MAIN/LAUNCHER activity, from the package manager or else from the manifest Robolectric was given. */
    private static Intent launcherIntent(Application app) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent != null) {
            return intent;
        }
        Properties config = new Properties();
        try (InputStream in = LaunchApp.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        String manifest = config.getProperty("android_merged_manifest", "src/main/AndroidManifest.xml");
        String xml = new String(Files.readAllBytes(new File(manifest).toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<activity[^>]*android:name=\"([^\"]+)\"((?!</activity>).)*android.intent.category.LAUNCHER",
                Pattern.DOTALL).matcher(xml);
        if (!m.find()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        String name = m.group(1).startsWith(".") ? app.getPackageName() + m.group(1) : m.group(1);
        return new Intent(Intent.ACTION_MAIN).setClassName(app, name);
    }

    /** Starts the activity an intent names, as the activity manager would; other intents are only printed. */
    @SuppressWarnings("unchecked")
    private void open(Intent intent, List<String> opened) throws Exception {
        if (intent.getComponent() == null) {
            intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
            if (intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()) == null) {
                System.out.println("-- outside the app: " + intent);
                return;
            }
            intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        }
        if (!stack.isEmpty()) {
            shoot(top().get());
            top().pause();
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                destroy(stack.remove(stack.size() - 1));
            }
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = top();
            stack.add(controller);
            controller.setup();
            stop(below);
        } else {
            stack.add(controller);
            controller.setup();
        }
        numbers.put(controller.get(), ++screens);
        opened.add(cls.getName());
        System.out.println(String.format("== %02d %s", screens, cls.getName()));
    }

    /** Destroys the activities that finished; the one below a finished top comes back to the front. */
    private boolean dropFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                if (wasTop) {
                    shoot(c.get());
                    c.pause();
                }
                stack.remove(i);
                destroy(c);
                if (wasTop && !stack.isEmpty()) {
                    stopped.remove(top().get());
                    top().restart().resume();
                    System.out.println("== back to " + top().get().getClass().getName());
                }
                changed = true;
            }
        }
        return changed;
    }

    private void stop(ActivityController<? extends Activity> c) {
        if (stopped.add(c.get())) {
            c.stop();
        }
    }

    private void destroy(ActivityController<? extends Activity> c) {
        stop(c);
        c.destroy();
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    private final Map<Activity, Integer> numbers = new HashMap<>();
    private final Set<Activity> stopped = new HashSet<>();
    private final List<Activity> shot = new ArrayList<>();

    /** Prints the screen's texts and saves its picture, once per activity (its state just before it leaves). */
    private void shoot(Activity activity) {
        if (shot.contains(activity)) {
            return;
        }
        shot.add(activity);
        int n = numbers.get(activity);
        View root = activity.getWindow().getDecorView();
        System.out.println(String.format("-- screen %02d %s", n, activity.getClass().getSimpleName()));
        printTexts(root);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(String.format("target/screens/%02d-%s.png", n, activity.getClass().getSimpleName()));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                System.out.println("   (no screenshot: " + e + ")");
            }
        }
    }

    private static void printTexts(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString().trim();
            if (text.isEmpty() && t.getHint() != null) {
                text = "[" + t.getHint() + "]";
            }
            if (!text.isEmpty()) {
                System.out.println("   | " + text.replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i));
            }
        }
    }

    private void printToast() {
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("   (toast) " + toast);
        }
        lastToast = toast;
    }
}
