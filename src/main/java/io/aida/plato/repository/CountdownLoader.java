package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.CountdownData;
import io.aida.plato.store.DocumentStore;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * The countdown of a countdown-timer feature: the copy kept on the device (load) and the
 * platform's (observe), which replaces it.
 */
public class CountdownLoader {

    private final Context context;
    private final String featureId;
    private final Level level;
    private final DocumentStore store;
    private final String name;

    public CountdownLoader(Context context, String featureId, Level level) {
        this.context = context;
        this.featureId = featureId;
        this.level = level;
        this.store = new DocumentStore(context, level);
        this.name = "countdown_" + featureId;
    }

    /**
     * The kept copy; an empty CountdownData (no countdown) when none was fetched yet.
     */
    public void load(FragmentCallback<CountdownData> callback) {
        String json = store.read(name);
        callback.deliver(json != null, new CountdownData(json == null ? new JSONObject() : JsonUtils.parse(json)));
    }

    /**
     * Fetches the feature's countdown, keeps it and hands it on.
     */
    public void observe(final ResultCallback<CountdownData> callback) {
        ApiRequests.request(context, new AttendeeStore(context, level).getCurrentUser())
                .load(level.getJsonUrl(featureId, "countdown"))
                .asString().withResponse().setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        JSONObject json = JsonUtils.parse(data);
                        store.write(name, json.toString());
                        callback.onResult(true, new CountdownData(json));
                    }

                    @Override
                    protected void onError(int code, String description) {
                        callback.onResult(false, null);
                    }
                });
    }
}
