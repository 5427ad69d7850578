package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * The child features of a feature group: {"features": [FEATURE, ...]}.
 */
public class FeatureGroup {

    private final FeatureList features;

    public FeatureGroup(JSONObject json) {
        features = new FeatureList(JsonUtils.getJSONArray(json, "features"));
    }

    public FeatureList getFeatures() {
        return features;
    }
}
