/*
 * Holds a titled link with its URL and identity, and is_user_url defaults to false when absent.
 * Only the URL and that flag are exposed, while the raw JSON text stays with the base class.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class Link extends JsonModel{
    private final String title;
    private final String url;
    private final String identity;
    private final boolean isUserUrl;

    public Link(JSONObject json) {
        super(json.toString());
        this.title = JsonUtils.getString(json, "title");
        this.url = JsonUtils.getString(json, "url");
        this.identity = JsonUtils.getString(json, "identity");
        this.isUserUrl = JsonUtils.getBoolean(json, "is_user_url", false);
    }

    public boolean isUserUrl() {
        return isUserUrl;
    }

    public String getUrl() {
        return url;
    }
}
