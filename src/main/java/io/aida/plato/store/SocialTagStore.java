package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;

/**
 * Local copy of the social accounts.
 */
public class SocialTagStore extends BaseStore {

    public SocialTagStore(Context context, String id, Level level) {
        super(context, level, id, "social_tags");
    }
}
