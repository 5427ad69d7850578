package io.aida.plato.components.aspectviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Loads an image into an ImageView at the image's own aspect ratio: the view keeps its width and
 * takes the height the image needs. A placeholder image (placeholder true) is shown whole inside
 * the view's bounds instead, without resizing the view.
 */
public class AspectRatioTarget implements Target {

    private final Context context;
    private final ImageView imageView;
    private final boolean placeholder;

    public AspectRatioTarget(Context context, ImageView imageView, boolean placeholder) {
        this.context = context;
        this.imageView = imageView;
        this.placeholder = placeholder;
        // Picasso keeps targets weakly; the view keeps this one alive until the load ends.
        imageView.setTag(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (placeholder) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (imageView.getWidth() > 0 && bitmap.getWidth() > 0) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = imageView.getWidth() * bitmap.getHeight() / bitmap.getWidth();
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        imageView.setImageDrawable(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        imageView.setImageDrawable(placeHolderDrawable);
    }
}
