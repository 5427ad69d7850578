/*
 * Builds a job request as JSON from form values and posts it to the feature's jobs endpoint as the
 * user AttendeeStore holds. The server's answer, one JSON object, becomes a Job for the callback,
 * and any error code gives false with null.
 */
package io.aida.plato.repository;

import android.content.Context;

import com.google.gson.JsonParser;

import io.aida.plato.Level;
import io.aida.plato.model.Job;
import io.aida.plato.model.JobLocation;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

import java.util.Date;

import org.json.JSONObject;

/**
 * Creates the signed-in customer's job requests in a workforce feature
 * (POST feature_selections/F/jobs.json).
 */
public class JobRepository {

    private final Context context;
    private final String featureId;
    private final Level level;

    public JobRepository(Context context, String featureId, Level level) {
        this.context = context;
        this.featureId = featureId;
        this.level = level;
    }

    /**
     * scheduledTime and location may be null (not given); the result is the job as stored.
     */
    public void createJob(String name, String phone, String email, String description, Date scheduledTime,
                          String jobTypeId, JobLocation location, JSONObject additionalFields,
                          final ResultCallback<Job> callback) {
        // The field names are the server's: the description is nested in a localised object under
        // default_ln, and the scheduled time is formatted for the server by DateUtils.
        JSONObject job = new JsonBuilder()
                .put("customer_name", name)
                .put("customer_phone", phone)
                .put("customer_email", email)
                .put("localised_description", new JsonBuilder().put("default_ln", description).build())
                .put("scheduled_time", DateUtils.formatForServer(scheduledTime))
                .put("job_type_id", jobTypeId)
                .put("location", location == null ? null : JsonUtils.parse(location.toString()))
                .put("additional_fields", additionalFields)
                .build();
        // The org.json object is turned into a Gson JsonObject by re-parsing its text, because
        // setJsonObjectBody takes the Gson type.
        ApiRequests.request(context, new AttendeeStore(context, level).getCurrentUser())
                .post(level.getJsonUrl(featureId, "jobs"))
                .setJsonObjectBody(new JsonParser().parse(job.toString()).getAsJsonObject())
                .asString().withResponse().setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        callback.onResult(true, new Job(JsonUtils.parse(data)));
                    }

                    @Override
                    protected void onError(int code, String description) {
                        // Nothing is retried or kept on the device, so a failed creation is only
                        // reported.
                        callback.onResult(false, null);
                    }
                });
    }
}
