package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;

/**
 * Local copy of the info page.
 */
public class InfoStore extends BaseStore {

    public InfoStore(Context context, String id, Level level) {
        super(context, level, id, "infos");
    }
}
