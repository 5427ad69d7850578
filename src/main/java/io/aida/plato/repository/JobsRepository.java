package io.aida.plato.repository;

import android.content.Context;
import android.net.Uri;

import io.aida.plato.Level;
import io.aida.plato.model.JobList;
import io.aida.plato.repository.base.BaseRepository;
import io.aida.plato.store.JobsStore;

/**
 * The signed-in worker's jobs of one job state of a workforce feature
 * (GET feature_selections/F/jobs.json?job_state=S), kept on the device per state.
 */
public class JobsRepository extends BaseRepository<JobList> {

    private final String state;

    public JobsRepository(Context context, String featureId, Level level, String state) {
        super(context, featureId, level, new JobsStore(context, featureId, level, state));
        this.state = state;
    }

    @Override
    protected String endpointSegment() {
        return "jobs";
    }

    @Override
    protected String listPath(String accountId, String wallId) {
        return store.jsonPath(level, endpointSegment()) + "?job_state=" + Uri.encode(state);
    }

    /**
     * The kept copy first, when there is one (isOnline false), then the server's list, which
     * replaces the kept copy (isOnline true; on failure false with null).
     */
    public void load(ResultCallback<JobList> callback) {
        String kept = store.read();
        if (kept != null) {
            callback.onResult(false, parse(kept));
        }
        sync(callback);
    }
}
