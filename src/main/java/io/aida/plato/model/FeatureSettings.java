package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * The settings object of a feature; each feature type reads its own keys.
 */
public class FeatureSettings extends JsonModel {

    private final JSONObject json;

    public FeatureSettings(JSONObject json) {
        super(json.toString());
        this.json = json;
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        return JsonUtils.getBoolean(json, key, defaultValue);
    }
}
