/*
 * Keeps sent RSVPs as RecordStore rows under "session_rsvps_" plus id, each with a synced flag.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;

/**
 * RSVPs sent, one row each.
 */
public class SessionRsvpStore extends RecordStore {

    public SessionRsvpStore(Context context, Level level, String organisationId, String id) {
        super(context, level, id, "session_rsvps");
    }
}
