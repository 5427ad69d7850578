/*
 * Fills an AvatarView: Picasso loads a non-blank URL, otherwise a 128-pixel bitmap gets a gray
 * circle with the name's first letter in white.
 */
package io.aida.plato.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.squareup.picasso.Picasso;

import agency.tango.android.avatarview.views.AvatarView;

/**
 * Fills an AvatarView: the photo at the URL, or, without a photo, the name's first letter on a
 * circle.
 */
public class AvatarLoader {
    private static final int SIZE = 128;

    public void load(AvatarView view, String url, String name) {
        if (StringUtils.isNotBlank(url)) {
            Picasso.get().load(url).into(view);
        } else {
            view.setImageBitmap(initials(name));
        }
    }

    private Bitmap initials(String name) {
        // A blank name gives "?"; trim drops leading spaces first, so " ann" gives "A".
        String letter = StringUtils.isBlank(name) ? "?" : name.trim().substring(0, 1).toUpperCase();
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(SIZE / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text sits on its baseline; subtracting half of descent plus ascent (ascent is negative)
        // centres the letter vertically on 64.
        canvas.drawText(letter, SIZE / 2f, SIZE / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }
}
