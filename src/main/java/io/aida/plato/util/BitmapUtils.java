package io.aida.plato.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps to files and into image views.
 */
public class BitmapUtils {

    /**
     * Writes the bitmap as PNG, replacing the file.
     */
    public static void writeToFile(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Could not write " + file);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Shows the bitmap, fading it in (used for one image after another).
     */
    public static void setImage(Context context, ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        imageView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
    }
}
