package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A banner shown above the app's pages: its images and the address it opens.
 */
public class AdBanner extends JsonModel {

    private final Cover cover;
    private final String url;

    public AdBanner(JSONObject json) {
        super(json.toString());
        cover = new Cover(JsonUtils.getJSONArray(json, "cover"));
        url = JsonUtils.getString(json, "url");
    }

    public Cover getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }
}
