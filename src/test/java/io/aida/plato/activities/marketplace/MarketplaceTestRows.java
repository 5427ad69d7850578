/*
 * Reads the rows of a RecyclerView with id list under a given root by forcing a measure and layout
 * pass. The rows are laid out even though the test draws nothing. titles and tap both go through
 * rows. Each row is matched by the text of its title view.
 */
package io.aida.plato.activities.marketplace;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import java.util.ArrayList;
import java.util.List;

/** The rows a marketplace list (R.id.list under root) shows, by their titles. */
final class MarketplaceTestRows {

    private MarketplaceTestRows() {
    }

    static List<View> rows(View root) {
        List<View> rows = new ArrayList<>();
        // A null root is allowed, so callers can poll before a fragment's view exists.
        RecyclerView list = root == null ? null : (RecyclerView) root.findViewById(R.id.list);
        // Returns an empty list while the list is missing or has no adapter, so waitUntil checks
        // just fail instead of throwing.
        if (list == null || list.getAdapter() == null) {
            return rows;
        }
        list.measure(0, 0);
        // No layout pass runs on its own in the test, so the list is laid out in a 1000 by 5000
        // area. Only rows that fit become children.
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static List<String> titles(View root) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(root)) {
            // Every row must have a TextView with id title, or this throws.
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Taps the row with that title; false when there is none. */
    static boolean tap(View root, String title) {
        for (View row : rows(root)) {
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                // Returns performClick's result, which is true only when the row has a click
                // listener.
                return row.performClick();
            }
        }
        return false;
    }
}
