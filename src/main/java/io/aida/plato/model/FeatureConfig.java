package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * One feature selection of the app: its id (the feature_id the screens load data with), its type
 * key, title, the navigation it is shown in and its settings.
 */
public class FeatureConfig extends JsonModel {

    private final String id;
    private final String key;
    private final String title;
    private final int navigationType;
    private final FeatureSettings settings;
    private final Cover cover;
    private final FeatureGroup children;

    public FeatureConfig(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        key = JsonUtils.getString(json, "key");
        title = JsonUtils.getString(json, "title", "");
        navigationType = JsonUtils.getInt(json, "navigation_type", 0);
        settings = new FeatureSettings(JsonUtils.getJSONObject(json, "settings", new JSONObject()));
        cover = new Cover(JsonUtils.getJSONArray(json, "cover"));
        children = new FeatureGroup(JsonUtils.getJSONObject(json, "children", new JSONObject()));
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public int getNavigationType() {
        return navigationType;
    }

    public FeatureSettings getSettings() {
        return settings;
    }

    public boolean hasCoverImage() {
        return !cover.isEmpty();
    }

    public Cover getCoverImage() {
        return cover;
    }

    /**
     * The features of a feature group ("children": {"features": [...]}); empty for other features.
     */
    public FeatureGroup getChildren() {
        return children;
    }
}
