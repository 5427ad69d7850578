package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.CustomerJobsData;
import io.aida.plato.store.DocumentStore;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * The config of a workforce feature (GET feature_selections/F/job_config.json): the copy kept on
 * the device (getData) and the platform's (refresh), which replaces the kept copy.
 */
public class ConfigLoader {

    private final Context context;
    private final String featureId;
    private final Level level;
    private final DocumentStore store;
    private final String name;

    /**
     * agent: the loader serves a worker's screens (the config is the same for workers and customers).
     */
    public ConfigLoader(Context context, String featureId, Level level, boolean agent) {
        this.context = context;
        this.featureId = featureId;
        this.level = level;
        this.store = new DocumentStore(context, level);
        this.name = "job_config_" + featureId;
    }

    /**
     * The kept config; an empty one (no types, fields, forms or reports) when none was fetched yet.
     */
    public CustomerJobsData getData() {
        String json = store.read(name);
        return new CustomerJobsData(json == null ? new JSONObject() : JsonUtils.parse(json));
    }

    /**
     * Fetches the config, keeps it and hands it on.
     */
    public void refresh(final ResultCallback<CustomerJobsData> callback) {
        ApiRequests.request(context, new AttendeeStore(context, level).getCurrentUser())
                .load(level.getJsonUrl(featureId, "job_config"))
                .asString().withResponse().setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        JSONObject json = JsonUtils.parse(data);
                        store.write(name, json.toString());
                        callback.onResult(true, new CustomerJobsData(json));
                    }

                    @Override
                    protected void onError(int code, String description) {
                        callback.onResult(false, null);
                    }
                });
    }
}
