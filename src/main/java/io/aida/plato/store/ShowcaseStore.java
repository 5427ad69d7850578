/*
 * Keeps the showcases' last server copy as JSON text under "showcases_" plus the id, per level.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;

/**
 * Local copy of the showcases.
 */
public class ShowcaseStore extends BaseStore {

    public ShowcaseStore(Context context, String id, Level level) {
        super(context, level, id, "showcases");
    }
}
