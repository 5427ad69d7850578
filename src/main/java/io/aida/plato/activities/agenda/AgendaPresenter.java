package io.aida.plato.activities.agenda;

import io.aida.plato.model.JobRequestSettings;

import org.json.JSONObject;

/**
 * Reads the agenda feature's options. With null settings the defaults apply: search shown.
 */
public class AgendaPresenter {

    private final JobRequestSettings settings;

    public AgendaPresenter(JobRequestSettings settings) {
        this.settings = settings != null ? settings : new JobRequestSettings(new JSONObject());
    }

    public boolean isSearchEnabled() {
        return settings.getBoolean("show_search", true);
    }
}
