/*
 * Shows the splash screen on the ViewStyler background colour. When the app package has a drawable
 * named splash_gif, it plays that gif once in place of the static splash image. One delayed
 * runnable on the handler then routes to the first-time download for the default level. The wait
 * is 2000 ms without a gif, or the gif's duration plus 2000 ms with one.
 */
package io.aida.plato.activities.splash;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import io.aida.plato.AppConfig;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.ToastUtils;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * First screen. It shows an optional splash_gif, then routes with FIRST_TIME_DOWNLOAD using
 * AppConfig.defaultLevel.
 */
public class SplashActivity extends AppCompatActivity {
    private GifImageView gifView;
    /**
     * Example: a gif lasting 3000 ms gives 5000 ms before routing; if the gif fails to load, the
     * 2000 ms default stays.
     */
    private int delayMs = 2000;
    private ImageView splashImage;
    private View container;
    private int gifResId;
    private GifDrawable gifDrawable;
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        gifView = (GifImageView) findViewById(R.id.splash_gif);
        splashImage = (ImageView) findViewById(R.id.splash_image);
        container = findViewById(R.id.container);

        //apply background color
        container.setBackgroundColor(new ViewStyler(this).getBackgroundColor());

        //load splash gif if the app ships one
        gifResId = this.getResources().getIdentifier("splash_gif", "drawable", this.getPackageName());
        // getIdentifier returns 0 when no drawable with that name exists in the package, so the
        // gif step is skipped.
        if (gifResId != 0) {

            try {
                gifDrawable = new GifDrawable(getResources(), gifResId);
                gifView.setBackground(gifDrawable);
                // Set before the visibility switch, so a constructor failure above leaves both the
                // delay and the static image unchanged.
                delayMs = gifDrawable.getDuration() + 2000;
                splashImage.setVisibility(View.INVISIBLE);
                gifView.setVisibility(View.VISIBLE);
                // A loop count of 1 plays the animation a single time within the wait.
                gifDrawable.setLoopCount(1);
                gifDrawable.start();
            } catch (IOException e) {
                // On failure the static splash image stays visible, because visibility is only
                // switched after the drawable is created.
                ToastUtils.show(getApplication(), "Error Loading Gif");
            }
        }

        // delayMs is read here, after the gif block, so it already includes the gif duration.
        // Leaving the splash before then cancels the routing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashRouter.route(SplashRouter.FIRST_TIME_DOWNLOAD, SplashActivity.this, AppConfig.defaultLevel);
            }
        }, delayMs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

}
