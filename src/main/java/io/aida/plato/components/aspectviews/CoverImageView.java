/*
 * An ImageView for a cover's first picture that sizes itself to that picture. setCover loads the
 * picture through Picasso, or clears it. onMeasure then keeps the given width and derives the
 * height from the drawable's aspect ratio.
 */
package io.aida.plato.components.aspectviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import io.aida.plato.model.Cover;

/**
 * Shows a cover's first image across the view's width. Unless the layout fixes the height, the
 * view takes the image's aspect ratio; a fixed height crops the image to fill it.
 */
public class CoverImageView extends ImageView {

    public CoverImageView(Context context) {
        super(context);
        // CENTER_CROP matters only when the height is fixed; otherwise the view already matches
        // the image's ratio.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CoverImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setCover(Cover cover) {
        if (cover == null || cover.isEmpty()) {
            // Cancelling stops an earlier load from filling the view after it has been cleared.
            Picasso.get().cancelRequest(this);
            setImageDrawable(null);
        } else {
            Picasso.get().load(cover.getImages().get(0)).into(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable image = getDrawable();
        // Uses the normal measure when there is no sized image, when the width is unbounded, or
        // when the height is exact.
        if (image == null || image.getIntrinsicWidth() <= 0 || image.getIntrinsicHeight() <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, width 1080 and a 1600×900 image give 1080*900/1600 = 607.
        int height = width * image.getIntrinsicHeight() / image.getIntrinsicWidth();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }
}
