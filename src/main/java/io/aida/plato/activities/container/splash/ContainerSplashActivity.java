/*
 * Reads the level's AppConfig and looks for splash assets in the level's splash directory. If the
 * config names a GIF, that GIF replaces the static image and sets the routing delay. Routing is
 * posted once on the shared handler, and onDestroy empties that handler.
 */
package io.aida.plato.activities.container.splash;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.model.AppConfig;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.activities.splash.SplashRouter;
import io.aida.plato.repository.AppConfigLoader;
import io.aida.plato.util.StorageHelper;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Shows the branded splash for one level, then, after splashDelay, hands the level to
 * SplashRouter at the first-time download step.
 */
public class ContainerSplashActivity extends AppCompatActivity {

    /**
     * Milliseconds before routing. It stays 2000 unless a GIF decodes, and then it becomes that
     * GIF's duration plus 2000.
     */
    private int splashDelay = 2000;
    private final Handler handler = new Handler();

    private File splashDir;

    private Level level;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        level = getIntent().getExtras().getParcelable("level");

        if (level == null) throw new RuntimeException("Cannot work without a level");

        AppConfig config = new AppConfigLoader(this, level).load();

        setContentView(R.layout.splash);
        GifImageView gifImage = (GifImageView) findViewById(R.id.splash_gif);
        ImageView splashImage = (ImageView) findViewById(R.id.splash_image);

        findViewById(R.id.container).setBackgroundColor(new ViewStyler(this).getBackgroundColor());

        try {
            // A failure here is only logged, and loading carries on, so routing is still posted.
            splashDir = StorageHelper.splashDirectory(this, level);
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
        if (config.hasSplash()) {
            File splash = new File(splashDir, config.getSplashFileName());
            // The static image is loaded only when its file is already on disk. Otherwise the view
            // keeps whatever the layout gave it.
            if (splash.exists()) Picasso.get().load(splash).into(splashImage);
        }
        if (config.hasSplashGif()) {
            try {
                File splash = new File(splashDir, config.getSplashGifFileName());
                // The whole GIF file is read into memory and decoded. A read or decode IOException
                // skips the GIF and leaves the 2000 ms delay.
                GifDrawable gifFromStream = new GifDrawable(readFileBytes(splash));
                gifImage.setBackground(gifFromStream);
                // For example, a GIF lasting 3000 ms gives a 5000 ms delay.
                splashDelay = gifFromStream.getDuration() + 2000; //2 seconds + cycle of gif

                splashImage.setVisibility(View.INVISIBLE);
                gifImage.setVisibility(View.VISIBLE);
                // With one loop, the GIF plays once within the delay instead of repeating.
                gifFromStream.setLoopCount(1);
                gifFromStream.start();
            } catch (IOException e) {
                Crashlytics.logException(e);
            }
        }
        // Routing is posted whether or not any splash asset loaded, and cancelled if the splash is
        // left before then.
        handler.postDelayed(() -> SplashRouter.route(SplashRouter.FIRST_TIME_DOWNLOAD, this, level), splashDelay);
    }

    /**
     * Sizes the array from file.length() and fills it with readFully, which throws EOFException if
     * the file ends early. The stream is closed in finally on both paths.
     */
    private byte[] readFileBytes(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];

        DataInputStream input = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            input.readFully(bytes);
        } finally {
            input.close();
        }
        return bytes;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

}
