package io.aida.plato.activities.my_contacts;

import io.aida.plato.model.FeatureSettings;

import org.json.JSONObject;

/**
 * Reads the "my contacts" feature's options. With null settings the defaults apply: no export.
 */
public class MyContactsConfig {

    private FeatureSettings settings;

    public MyContactsConfig(FeatureSettings settings) {
        if (settings == null) {
            this.settings = new FeatureSettings(new JSONObject());
        } else {
            this.settings = settings;
        }
    }

    public boolean isExportEnabled() {
        return this.settings.getBoolean("export_enabled", false);
    }
}
