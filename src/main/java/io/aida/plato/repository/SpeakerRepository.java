/*
 * Base repository for the speaker list at the speakers endpoint. collectionSuffix is overridden to
 * an empty string, so the base class gets no suffix to append.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.store.SpeakerStore;
import io.aida.plato.model.UserList;
import io.aida.plato.repository.base.BaseRepository;

public class SpeakerRepository extends BaseRepository<UserList> {

    public SpeakerRepository(Context context, String id, Level level) {
        super(context, id, level, new SpeakerStore(context, id, level));
    }

    @Override
    protected String endpointSegment() {

        return "speakers";
    }

    @Override
    protected String collectionSuffix() {
        return "";
    }
}
