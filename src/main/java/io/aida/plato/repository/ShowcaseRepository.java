/*
 * Base repository for showcases. Only the endpoint segment, showcases, differs, and caching goes
 * through a ShowcaseStore for this id and level.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.store.ShowcaseStore;
import io.aida.plato.model.Showcase;
import io.aida.plato.repository.base.BaseRepository;

public class ShowcaseRepository extends BaseRepository<Showcase> {

    public ShowcaseRepository(Context context, String id, Level level) {
        super(context, id, level, new ShowcaseStore(context, id, level));
    }

    @Override
    protected String endpointSegment() {

        return "showcases";
    }
}
