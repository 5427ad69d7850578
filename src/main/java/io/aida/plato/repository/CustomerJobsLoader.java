/*
 * Fetches one page of a customer's jobs from a workforce feature, with the page bounds passed as
 * query parameters, and hands the result on as a JobList. Nothing is kept on the device.
 */
package io.aida.plato.repository;

import android.content.Context;
import android.net.Uri;

import io.aida.plato.Level;
import io.aida.plato.model.JobList;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;

/**
 * The jobs the signed-in customer requested in a workforce feature
 * (GET feature_selections/F/customer_jobs.json?before=&after=, newest first).
 */
public class CustomerJobsLoader {

    private final Context context;
    private final String featureId;
    private final Level level;

    public CustomerJobsLoader(Context context, String featureId, Level level) {
        this.context = context;
        this.featureId = featureId;
        this.level = level;
    }

    /**
     * before / after: the created_at bounds of the page ("" for none).
     */
    public void fetchJobs(String before, String after, final ResultCallback<JobList> callback) {
        // Each bound is percent-encoded with Uri.encode, so a value like "a b" is sent as a%20b.
        // An empty bound still sends the parameter, giving before=&after=.
        String url = level.getJsonUrl(featureId, "customer_jobs") + "?before=" + Uri.encode(before) + "&after=" + Uri.encode(after);
        ApiRequests.request(context, new AttendeeStore(context, level).getCurrentUser())
                .load(url)
                .asString().withResponse().setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        // The response is read as a JSON array; errors give false and null.
                        callback.onResult(true, new JobList(JsonUtils.parseArray(data)));
                    }

                    @Override
                    protected void onError(int code, String description) {
                        callback.onResult(false, null);
                    }
                });
    }
}
