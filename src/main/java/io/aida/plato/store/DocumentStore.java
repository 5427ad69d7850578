package io.aida.plato.store;

import android.content.Context;
import android.content.SharedPreferences;

import io.aida.plato.Level;

/**
 * The local copy of a level's documents (config, notifications, badge states), kept as JSON text
 * by name, one preferences file per level.
 */
public class DocumentStore {

    private final SharedPreferences preferences;

    public DocumentStore(Context context, Level level) {
        String name = "store_" + level.getPlatformId() + "_" + level.getDomainId() + "_" + level.getOrganisationId();
        this.preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Null when nothing is stored under the name.
     */
    public String read(String name) {
        return preferences.getString(name, null);
    }

    public void write(String name, String json) {
        preferences.edit().putString(name, json).commit();
    }
}
