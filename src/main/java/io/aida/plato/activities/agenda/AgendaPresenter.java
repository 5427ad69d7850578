package io.aida.plato.activities.agenda;

import io.aida.plato.model.FeatureSettings;

import org.json.JSONObject;

/**
 * Reads the agenda feature's options. With null settings the defaults apply: search shown.
 */
public class AgendaPresenter {

    private final FeatureSettings settings;

    public AgendaPresenter(FeatureSettings settings) {
        this.settings = settings != null ? settings : new FeatureSettings(new JSONObject());
    }

    public boolean isSearchEnabled() {
        return settings.getBoolean("show_search", true);
    }
}
