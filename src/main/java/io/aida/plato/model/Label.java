/*
 * Parses a label's title, id and color from JSON, keeping the raw JSON through the parent; only
 * title and color have getters.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class Label extends JsonModel {
    private final String title;
    private final String color;
    private final String id;

    public Label(JSONObject json) {
        super(json.toString());
        this.title = JsonUtils.getString(json, "title");
        this.id = JsonUtils.getString(json, "id");
        this.color = JsonUtils.getString(json, "color");
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }
}
