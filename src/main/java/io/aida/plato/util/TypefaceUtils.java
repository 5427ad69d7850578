package io.aida.plato.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's text typeface, and applying it to tab strips.
 */
public class TypefaceUtils {
    private static Typeface typeface;

    /**
     * The app's typeface: sans-serif (the app ships no font of its own).
     */
    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return typeface;
    }

    /**
     * Sets typeface and colour on every text inside the tabs (plain and custom tab views).
     */
    public static void applyToTabs(TabLayout tabLayout, Typeface typeface, int color) {
        applyToTexts(tabLayout, typeface, color);
    }

    private static void applyToTexts(View view, Typeface typeface, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyToTexts(group.getChildAt(i), typeface, color);
            }
        }
    }
}
