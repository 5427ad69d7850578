package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;

/**
 * Spin-wheel leads, one row each, marked when the server has them.
 */
public class SpinwheelLeadStore extends RecordStore {

    public SpinwheelLeadStore(Context context, Level level, String organisationId, String id) {
        super(context, level, id, "spinwheel_leads");
    }
}
