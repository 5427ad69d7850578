package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A file a company offers (a PDF): its title and the URL it is served at.
 */
public class Document extends JsonModel {

    private final String id;
    private final String title;
    private final String url;

    public Document(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        title = JsonUtils.getString(json, "title", "");
        url = JsonUtils.getString(json, "document_url", "");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
