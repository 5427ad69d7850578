/*
 * Keeps an agenda's last server copy as JSON text under "sessions_" plus the id.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;

/**
 * Local copy of an agenda.
 */
public class SessionStore extends BaseStore {

    public SessionStore(Context context, String id, Level level) {
        super(context, level, id, "sessions");
    }
}
