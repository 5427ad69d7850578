/*
 * Base repository for sponsor groups read from the sponsor_categories endpoint and cached in a
 * SponsorCategoryStore for this id and level.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.store.SponsorCategoryStore;
import io.aida.plato.model.SponsorGroupList;
import io.aida.plato.repository.base.BaseRepository;

public class SponsorCategoryRepository extends BaseRepository<SponsorGroupList> {

    public SponsorCategoryRepository(Context context, String id, Level level) {
        super(context, id, level, new SponsorCategoryStore(context, id, level));
    }

    @Override
    protected String endpointSegment() {
        return "sponsor_categories";
    }
}
