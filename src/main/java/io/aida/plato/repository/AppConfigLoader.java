package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.AppConfig;
import io.aida.plato.store.DocumentStore;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;
import io.aida.plato.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A level's organisation (app) config: the copy kept on the device (load()) and the one on the
 * platform (load(callback)), which replaces the kept copy when it arrives.
 */
public class AppConfigLoader {

    private static final String CONFIG = "config";

    private static final Map<Level, AppConfig> loaded = new HashMap<>();
    private static final Map<Level, String> loadedFrom = new HashMap<>();

    private final Context context;
    private final Level level;
    private final DocumentStore store;

    public AppConfigLoader(Context context, Level level) {
        this.context = context;
        this.level = level;
        this.store = new DocumentStore(context, level);
    }

    /**
     * The kept config; null when none was downloaded yet.
     */
    public AppConfig load() {
        String json = store.read(CONFIG);
        if (json == null) {
            return null;
        }
        synchronized (loaded) {
            // One instance per kept text, so flags set on it (AppConfig.setFlag) are seen by later reads.
            if (!json.equals(loadedFrom.get(level))) {
                loaded.put(level, new AppConfig(JsonUtils.parse(json)));
                loadedFrom.put(level, json);
            }
            return loaded.get(level);
        }
    }

    /**
     * Downloads the config from the platform, keeps it, and hands it over.
     */
    public void load(final ResultCallback<AppConfig> callback) {
        fetchConfig(level.getOrganisationUrl(), this, callback);
    }

    /**
     * Finds the app that has the given access code and keeps its config under its own level.
     */
    public void loadByCode(String code, final ResultCallback<AppConfig> callback) {
        fetchConfig(level.getJsonUrl("app_codes/" + code), null, callback);
    }

    public void save(AppConfig config) {
        String json = config.toString();
        store.write(CONFIG, json);
        synchronized (loaded) {
            loaded.put(level, config);
            loadedFrom.put(level, json);
        }
    }

    /**
     * target null: the config is kept under the level it names.
     */
    private void fetchConfig(String url, final AppConfigLoader target, final ResultCallback<AppConfig> callback) {
        ApiRequests.request(context, null).load(url).asString().withResponse().setCallback(new ApiCallback() {
            @Override
            protected void onSuccess(String data) {
                JSONObject json = JsonUtils.parse(data);
                if (json.length() == 0) {
                    callback.onResult(false, null);
                    return;
                }
                AppConfig config = new AppConfig(json);
                AppConfigLoader loader = target != null ? target : new AppConfigLoader(context, config.getLevel());
                AppConfig kept = loader.load();
                // Unchanged content keeps the kept instance, with its flags.
                if (kept != null && kept.equals(config)) {
                    callback.onResult(true, kept);
                    return;
                }
                // A changed config keeps flag 13 (resources downloaded) while its resources are the downloaded ones.
                if (kept != null && kept.hasFlag(13) && kept.hasSameResources(config)) {
                    config.setFlag(13);
                }
                loader.save(config);
                callback.onResult(true, config);
            }

            @Override
            protected void onError(int code, String description) {
                callback.onResult(false, null);
            }
        });
    }
}
