/*
 * Base repository for agenda data read from the sessions endpoint. collectionSuffix is overridden
 * to an empty string, so the base class gets no suffix to append to its paths.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.store.SessionStore;
import io.aida.plato.model.AgendaData;
import io.aida.plato.repository.base.BaseRepository;

public class SessionRepository extends BaseRepository<AgendaData> {

    public SessionRepository(Context context, String id, Level level) {
        super(context, id, level, new SessionStore(context, id, level));
    }

    @Override
    protected String endpointSegment() {
        return "sessions";
    }

    @Override
    protected String collectionSuffix() {
        return "";
    }
}
