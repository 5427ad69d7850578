/*
 * Child repository for session RSVPs, backed by a SessionRsvpStore keyed by the organisation id
 * from LoginHelper and this repository's id. resourcePath maps a session id to that session's
 * rsvps endpoint.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.LoginHelper;
import io.aida.plato.store.SessionRsvpStore;
import io.aida.plato.model.SessionInfo;
import io.aida.plato.repository.base.ChildRepository;

public class SessionRsvpRepository extends ChildRepository<SessionInfo> {

    public SessionRsvpRepository(Context context, String id, Level level) {
        super(context, id, level, new SessionRsvpStore(context, level, LoginHelper.organisationId(context, level), id));
    }

    @Override
    public String resourcePath(String sessionId) {

        // The argument fills the session segment: "42" yields sessions/42/rsvps.
        return store.jsonPath(level, String.format("sessions/%s/rsvps", sessionId));
    }
}
