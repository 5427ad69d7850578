package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;

/**
 * Local copy of a speaker list.
 */
public class SpeakerStore extends BaseStore {

    public SpeakerStore(Context context, String id, Level level) {
        super(context, level, id, "speakers");
    }
}
