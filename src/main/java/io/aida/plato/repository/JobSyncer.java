package io.aida.plato.repository;

import android.content.Context;

import com.koushikdutta.ion.builder.Builders;

import io.aida.plato.Level;
import io.aida.plato.model.JobSyncRequest;
import io.aida.plato.store.JobSyncStore;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends a job's transition to the server (sync), or, in offline mode, first keeps it on the device
 * and then sends it (saveAndSync). A kept transition the server has not taken is sent again by
 * syncSaved, which SyncManager runs at each sync. The callback gets the job JSON the server keeps.
 */
public class JobSyncer {

    private final Context context;
    private final String featureId;
    private final Level level;
    private final boolean isAgent;

    public JobSyncer(Context context, String featureId, Level level, boolean isAgent) {
        this.context = context.getApplicationContext();
        this.featureId = featureId;
        this.level = level;
        this.isAgent = isAgent;
    }

    public void sync(JobSyncRequest request, final ResultCallback<String> callback) {
        Builders.Any.B post = ApiRequests.request(context, new AttendeeStore(context, level).getCurrentUser())
                .post(level.getJsonUrl(featureId, "jobs/" + request.getItemId() + "/transitions"));
        post.setMultipartParameter("job", request.getJob().toString());
        post.setMultipartParameter("job_transition", request.getJobTransition().toString());
        post.setMultipartParameter("agent", String.valueOf(isAgent));
        if (request.getSignaturePath() != null && new File(request.getSignaturePath()).exists()) {
            post.setMultipartFile("signature", new File(request.getSignaturePath()));
        }
        post.asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                callback.onResult(true, data);
            }

            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * Keeps the transition on the device, then sends it; it stays kept until the server takes it.
     */
    public void saveAndSync(JobSyncRequest request, final ResultCallback<String> callback) {
        final JobSyncStore store = new JobSyncStore(context, level);
        final JSONObject saved = new JsonBuilder()
                .put("feature_id", featureId)
                .put("agent", isAgent)
                .put("request", JsonUtils.parse(request.toString()))
                .build();
        final long recordId = store.insert(saved, System.currentTimeMillis(), false);
        sync(request, new ResultCallback<String>() {
            @Override
            public void onResult(boolean success, String job) {
                if (success) {
                    store.remove(saved, recordId);
                }
                callback.onResult(success, job);
            }
        });
    }

    /**
     * Sends the transitions kept on the device, oldest first; each one the server takes is dropped.
     */
    public static void syncSaved(Context context, Level level) {
        final JobSyncStore store = new JobSyncStore(context, level);
        JSONArray saved = store.unsynced();
        for (int i = 0; i < saved.length(); i++) {
            final JSONObject item = saved.optJSONObject(i);
            final long recordId = item.optLong("database_id");
            new JobSyncer(context, item.optString("feature_id"), level, item.optBoolean("agent"))
                    .sync(new JobSyncRequest(JsonUtils.getJSONObject(item, "request", new JSONObject())), new ResultCallback<String>() {
                        @Override
                        public void onResult(boolean success, String job) {
                            if (success) {
                                store.remove(item, recordId);
                            }
                        }
                    });
        }
    }
}
