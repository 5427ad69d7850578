/*
 * Serves a feature's FAQ entries through BaseRepository, backed by a FaqsStore for the same
 * feature id and level.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.FaqsData;
import io.aida.plato.repository.base.BaseRepository;
import io.aida.plato.store.FaqsStore;

/**
 * The FAQ entries of a feature selection, under "faqs".
 */
public class FaqsRepository extends BaseRepository<FaqsData> {

    public FaqsRepository(Context context, String id, Level level) {
        super(context, id, level, new FaqsStore(context, id, level));
    }

    /**
     * Supplies this repository's endpoint segment to BaseRepository.
     */
    @Override
    protected String endpointSegment() {
        return "faqs";
    }
}
