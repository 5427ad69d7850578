package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class FeatureList extends ArrayList<FeatureConfig> {

    public FeatureList() {
    }

    public FeatureList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new FeatureConfig(JsonUtils.getJSONObject(json, i)));
        }
    }

    /** Position of the feature with this id; -1 when absent. */
    public int indexOfFeature(String id) {
        for (int i = 0; i < size(); i++) {
            if (get(i).getId() != null && get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** The feature with this id; null when absent. */
    public FeatureConfig find(String id) {
        int index = indexOfFeature(id);
        return index == -1 ? null : get(index);
    }

    /** The first feature of this type key; null when absent. */
    public FeatureConfig getFeature(String key) {
        for (FeatureConfig feature : this) {
            if (key.equals(feature.getKey())) {
                return feature;
            }
        }
        return null;
    }
}
