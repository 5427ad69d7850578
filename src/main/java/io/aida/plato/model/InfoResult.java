package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * An info feature's published pages (a JSON array): the first is the info page; none before
 * anything is published or loaded.
 */
public class InfoResult extends JsonModel {

    private final Info info;

    public InfoResult() {
        super(null);
        info = null;
    }

    public InfoResult(JSONArray json) {
        super(json.toString());
        info = json.length() > 0 ? new Info(JsonUtils.getJSONObject(json, 0)) : null;
    }

    public Info getInfo() {
        return info;
    }
}
