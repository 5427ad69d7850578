/*
 * Reads two flags from a feature's settings: whether the search bar shows, defaulting to true, and
 * whether a single joined app opens automatically, defaulting to false.
 */
package io.aida.plato.activities.container.my_events;

import io.aida.plato.model.FeatureSettings;

import org.json.JSONObject;

public class EventsConfig {

    private FeatureSettings settings;

    public EventsConfig(FeatureSettings settings){
        // Null settings become an empty object, so both getters return their defaults.
        if(settings == null){
            this.settings = new FeatureSettings(new JSONObject());
        }else{
            this.settings = settings;
        }
    }

    public boolean isSearchEnabled(){
        return this.settings.getBoolean("show_search", true);
    }

    public boolean isAutoloadFirst(){
        return this.settings.getBoolean("autoload_first", false);
    }
}
