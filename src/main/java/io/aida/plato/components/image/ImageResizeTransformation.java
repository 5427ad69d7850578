package io.aida.plato.components.image;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales an image down, keeping its aspect ratio, so that its longer side is at most maxSize
 * pixels. Smaller images are left as they are.
 */
public class ImageResizeTransformation implements Transformation {

    private final int maxSize;

    public ImageResizeTransformation(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int longer = Math.max(source.getWidth(), source.getHeight());
        if (longer <= maxSize) {
            return source;
        }
        float scale = (float) maxSize / longer;
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "resize(" + maxSize + ")";
    }
}
