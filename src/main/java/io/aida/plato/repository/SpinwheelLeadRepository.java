/*
 * Pair repository for spinwheel leads, stored in a SpinwheelLeadStore keyed by the organisation id
 * from LoginHelper and this repository's id, with sync switched on.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.LoginHelper;
import io.aida.plato.store.SpinwheelLeadStore;
import io.aida.plato.model.SpinwheelLead;
import io.aida.plato.model.SpinwheelLeadList;
import io.aida.plato.repository.base.PairRepository;

public class SpinwheelLeadRepository extends PairRepository<SpinwheelLead, SpinwheelLeadList> {

    public SpinwheelLeadRepository(Context context, String id, Level level) {
        super(context, id, level, new SpinwheelLeadStore(context, level, LoginHelper.organisationId(context, level), id), false, false);
        // Set after super returns, so the base constructor still runs with the inherited value.
        syncEnabled = true;
    }

    @Override
    public String itemsPath(String id) {
        // Ignores id; every call gives the same spinwheels/leads path.
        return store.jsonPath(level, "spinwheels/leads");
    }
}
