package io.aida.plato.components.search;

import android.content.Context;
import android.graphics.Bitmap;

import io.aida.plato.activities.common.ViewStyler;

/**
 * What a screen does with its search bar (see SearchHelper). Each step does nothing unless
 * overridden.
 */
public abstract class SearchCallback {

    /** The search bar was opened (focused or typed into). */
    protected void onSearchOpened() {
    }

    /** The search bar was closed; its text is empty again. */
    protected void onSearchClosed() {
    }

    /** The text was emptied. */
    protected void onSearchCleared() {
    }

    /** The text changed to a non-empty query, while typing. */
    protected void onQueryChanged(String query) {
    }

    /** The query was submitted (the keyboard's search action). */
    protected void onQuery(String query) {
    }

    /** The icon of the scan button (a bar set up with showScan). */
    protected Bitmap getScanIcon(Context context, ViewStyler styler) {
        return null;
    }

    /** The scan button was tapped. */
    protected void onScanClicked(SearchHelper searchHelper) {
    }
}
