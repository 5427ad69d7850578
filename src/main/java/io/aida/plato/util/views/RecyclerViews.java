package io.aida.plato.util.views;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * Common set-up of the app's lists.
 */
public class RecyclerViews {

    /**
     * A list inside a collapsing app bar: it scrolls with the bar and animates item changes.
     */
    public static void configure(RecyclerView recyclerView) {
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }
}
