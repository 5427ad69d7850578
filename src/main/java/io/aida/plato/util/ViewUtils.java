package io.aida.plato.util;

import android.support.v4.view.ViewCompat;
import android.view.ViewGroup;

/**
 * Small view helpers.
 */
public class ViewUtils {

    /**
     * The screen's app bar (search bar above a list) lies flat on the content: no shadow.
     */
    public static void styleAppBar(ViewGroup appBar) {
        if (appBar != null) {
            ViewCompat.setElevation(appBar, 0);
        }
    }
}
