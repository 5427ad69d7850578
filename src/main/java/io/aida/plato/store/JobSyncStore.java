package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;

/**
 * Job transitions saved on the device (offline mode) until the server has taken them, one row each.
 */
public class JobSyncStore extends RecordStore {

    public JobSyncStore(Context context, Level level) {
        super(context, level, "jobs", "job_syncs");
    }
}
