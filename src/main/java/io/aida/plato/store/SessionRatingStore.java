package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;

/**
 * Session ratings the server accepted, one row each.
 */
public class SessionRatingStore extends RecordStore {

    public SessionRatingStore(Context context, Level level, String organisationId, String id) {
        super(context, level, id, "session_ratings");
    }
}
