package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;

/**
 * Local copy of the social wall.
 */
public class SocialStore extends BaseStore {

    public SocialStore(Context context, String id, Level level) {
        super(context, level, id, "social");
    }
}
