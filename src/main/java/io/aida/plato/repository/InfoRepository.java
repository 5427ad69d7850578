/*
 * Serves a feature selection's info page through BaseRepository, kept on the device by an
 * InfoStore made for the same id.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.InfoResult;
import io.aida.plato.repository.base.BaseRepository;
import io.aida.plato.store.InfoStore;

/**
 * The event info page of a feature selection, under "infos".
 */
public class InfoRepository extends BaseRepository<InfoResult> {

    public InfoRepository(Context context, String id, Level level) {
        super(context, id, level, new InfoStore(context, id, level));
    }

    @Override
    protected String endpointSegment() {
        // With the default suffix, sync asks the store for the path of "infos/published".
        return "infos";
    }
}
