/*
 * Keeps the sponsor categories' last server copy as JSON text, in the level's preferences under
 * "sponsor_categories_" plus id.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;

/**
 * Local copy of the sponsor categories.
 */
public class SponsorCategoryStore extends BaseStore {

    public SponsorCategoryStore(Context context, String id, Level level) {
        super(context, level, id, "sponsor_categories");
    }
}
