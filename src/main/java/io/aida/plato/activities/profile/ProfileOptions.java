/*
 * Exposes profile feature switches read from FeatureSettings, with a default for each key. A null
 * settings object is replaced by one built over an empty JSONObject, so settings is not null in
 * any getter. Three switches default to true and points defaults to false.
 */
package io.aida.plato.activities.profile;

import io.aida.plato.model.FeatureSettings;

import org.json.JSONObject;

public class ProfileOptions {


    private FeatureSettings settings;

    public ProfileOptions(FeatureSettings settings) {
        if (settings == null) {
            this.settings = new FeatureSettings(new JSONObject());
        } else {
            this.settings = settings;
        }
    }

    public Boolean showActivityLog() {
        return this.settings.getBoolean("show_activity_log", true);
    }

    public Boolean showCalendar() {
        return this.settings.getBoolean("show_calendar", true);
    }

    public Boolean showConversations() {
        return this.settings.getBoolean("show_conversations", true);
    }

    public Boolean showPoints() {
        return this.settings.getBoolean("show_points", false);
    }


}
