package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.AppointmentList;

/**
 * Slot requests between the signed-in user and one other user ("" for the user's own), one row
 * each.
 */
public class AppointmentStore extends RecordStore {

    public AppointmentStore(Context context, Level level, String userId, String otherUserId) {
        super(context, level, userId, "slot_requests_" + otherUserId);
    }

    public AppointmentList load() {
        return new AppointmentList(items());
    }
}
