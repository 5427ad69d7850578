/*
 * Base repository for the spinwheel list. Only the endpoint segment, spinwheels, differs, with
 * caching through a SpinwheelStore for this id and level.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.store.SpinwheelStore;
import io.aida.plato.model.SpinWheelList;
import io.aida.plato.repository.base.BaseRepository;

public class SpinwheelRepository extends BaseRepository<SpinWheelList> {

    public SpinwheelRepository(Context context, String id, Level level) {
        super(context, id, level, new SpinwheelStore(context, id, level));
    }

    @Override
    protected String endpointSegment() {
        return "spinwheels";
    }
}
