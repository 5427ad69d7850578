/*
 * Child repository for session ratings, backed by a SessionRatingStore keyed by the organisation
 * id from LoginHelper and this repository's id. resourcePath maps a session id to that session's
 * ratings endpoint.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.LoginHelper;
import io.aida.plato.store.SessionRatingStore;
import io.aida.plato.model.SessionRating;
import io.aida.plato.repository.base.ChildRepository;

public class SessionRatingRepository extends ChildRepository<SessionRating> {

    public SessionRatingRepository(Context context, String id, Level level) {
        super(context, id, level, new SessionRatingStore(context, level, LoginHelper.organisationId(context, level), id));
    }

    @Override
    public String resourcePath(String sessionId) {

        // The argument fills the session segment, whatever its name: "42" yields
        // sessions/42/ratings.
        return store.jsonPath(level, String.format("sessions/%s/ratings", sessionId));
    }
}
