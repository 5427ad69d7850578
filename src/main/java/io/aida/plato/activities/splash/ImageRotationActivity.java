/*
 * Plays a slideshow of the level's cached gallery images, then moves to the welcome route.
 * onCreate loads the config, asks the gallery list for its cached images and calls showImage with
 * index 0. Each showImage call decodes one file from the gallery directory, displays it and posts
 * the next index on the handler after frameDelayMs. Reaching the list size, or failing to get the
 * directory, calls proceed. onDestroy clears the handler so no queued frame runs afterwards.
 */
package io.aida.plato.activities.splash;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import io.aida.plato.activities.common.SteppedActivity;
import io.aida.plato.model.AppConfig;
import io.aida.plato.model.GalleryImageList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.BitmapUtils;

import java.io.File;
import java.io.IOException;

/**
 * Shows the cached gallery images one after another, each for frameDelayMs, then routes on with
 * WELCOME and finishes.
 */
public class ImageRotationActivity extends SteppedActivity {
    private ImageView imageView;
    /**
     * Example: four images show at 0, 1500, 3000 and 4500 ms, and the post at 6000 ms reaches
     * index 4, equal to the size, which calls proceed.
     */
    private long frameDelayMs = 1500;
    private final Handler handler = new Handler();

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.image_rotation);
        imageView = (ImageView) findViewById(R.id.image);

        // config is used without a null check, so this screen relies on a config already being
        // stored.
        AppConfig config = level.openStore(this).load();

        final GalleryImageList images = config.getGalleryImages().loadCachedImages(this, level);

        // Drawing system bar backgrounds and clearing the translucent status flag are both needed
        // for setStatusBarColor to take effect; the SDK level is read from
        // io.aida.plato.AppConfig.
        if (io.aida.plato.AppConfig.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }

        showImage(images, 0);

    }

    private void showImage(final GalleryImageList images, final int index) {
        // Checked first so an empty list routes on at once; index grows by one per step, so it
        // meets the size exactly.
        if (images.size() == index) {
            proceed();
            return;
        }

        File galleryDirectory = null;
        try {
            // The directory is looked up again for every frame, and a failure ends the slideshow
            // early through proceed.
            galleryDirectory = FileUtils.getGalleryDirectory(this, level);
        } catch (IOException e) {
            proceed();
            return;
        }

        //load bitmap
        File imageFile = new File(galleryDirectory, images.get(index).getFileName());
        // decodeFile returns null when the file is missing or cannot be decoded, and that value is
        // passed to BitmapUtils.setImage as it is.
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        BitmapUtils.setImage(this, imageView, bitmap);
        // Each run posts the next frame on the main thread, where the following showImage call
        // runs too, until the screen is destroyed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showImage(images, index + 1);
            }
        }, frameDelayMs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every queued frame runnable, so a destroyed screen neither shows
        // another image nor calls proceed.
        handler.removeCallbacksAndMessages(null);
    }

    private void proceed() {
        // finish() after routing takes the slideshow off the back stack.
        SplashRouter.route(SplashRouter.WELCOME,this,level);
        finish();
    }


    /**
     * The SteppedActivity hooks are left empty; the image view is bound directly in onCreate.
     */
    @Override
    public void findViews() {
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void applyTheme() {

    }
}
