/*
 * Keeps a notifications feature's list on the device and refreshes it from the platform. getCached
 * reads the stored JSON array under a per-feature name. fetch loads the list as the signed-in
 * user, overwrites that stored copy and then gives the list to the callback. A failed fetch leaves
 * the stored copy as it was.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Notifications;
import io.aida.plato.model.User;
import io.aida.plato.store.DocumentStore;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * The notifications of a level's notifications feature: the copy kept on the device and the
 * platform's, which replaces it.
 */
public class NotificationsLoader {

    private final Context context;
    private final String featureId;
    private final Level level;
    private final DocumentStore store;
    private final String name;

    public NotificationsLoader(Context context, String featureId, Level level) {
        this.context = context;
        this.featureId = featureId;
        this.level = level;
        this.store = new DocumentStore(context, level);
        // The document name carries the feature id, so two notifications features of one level
        // keep separate copies.
        this.name = "notifications_" + featureId;
    }

    /**
     * Null when none were fetched yet.
     */
    public Notifications getCached() {
        String json = store.read(name);
        return json == null ? null : new Notifications(JsonUtils.parseArray(json));
    }

    public void fetch(final ResultCallback<Notifications> callback) {
        User user = new AttendeeStore(context, level).getCurrentUser();
        ApiRequests.request(context, user).load(level.getJsonUrl(featureId, "notifications"))
                .asString().withResponse().setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        JSONArray json = JsonUtils.parseArray(data);
                        // The copy is written before the callback runs, so a getCached call made
                        // from the callback already sees this list.
                        store.write(name, json.toString());
                        callback.onResult(true, new Notifications(json));
                    }

                    @Override
                    protected void onError(int code, String description) {
                        callback.onResult(false, null);
                    }
                });
    }
}
