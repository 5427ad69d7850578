package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A feature selection as the platform sends it (the feature of the config, with its "cover" images).
 */
public class FeatureInfo extends JsonModel {

    private final AppCover cover;

    public FeatureInfo() {
        this(new JSONObject());
    }

    public FeatureInfo(JSONObject json) {
        super(json.toString());
        cover = json.has("cover") ? new AppCover(JsonUtils.getJSONArray(json, "cover")) : null;
    }

    /** Null when the feature has no cover. */
    public AppCover getCover() {
        return cover;
    }
}
