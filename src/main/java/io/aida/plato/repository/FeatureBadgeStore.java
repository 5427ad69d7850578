package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.store.DocumentStore;
import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * The badge state of one feature of a level (e.g. {"unread": true} when new notifications came),
 * kept on the device.
 */
public class FeatureBadgeStore {

    private final DocumentStore store;
    private final String name;

    public FeatureBadgeStore(Context context, String featureId, Level level) {
        this.store = new DocumentStore(context, level);
        this.name = "feature_access_" + featureId;
    }

    /**
     * Replaces the feature's state with the given JSON object text.
     */
    public void update(String json) {
        store.write(name, json);
    }

    public BadgeState getBadgeState() {
        return new BadgeState(JsonUtils.parse(store.read(name)));
    }

    public static class BadgeState {
        private final boolean unread;

        BadgeState(JSONObject json) {
            this.unread = JsonUtils.getBoolean(json, "unread", false);
        }

        /**
         * The badge shows while the feature has unread content.
         */
        public boolean isVisible() {
            return unread;
        }
    }
}
