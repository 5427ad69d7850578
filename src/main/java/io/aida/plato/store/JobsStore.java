package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;

/**
 * Local copy of the signed-in worker's jobs of one state of a workforce feature.
 */
public class JobsStore extends BaseStore {

    public JobsStore(Context context, String featureId, Level level, String state) {
        super(context, level, featureId, "jobs_" + state);
    }
}
