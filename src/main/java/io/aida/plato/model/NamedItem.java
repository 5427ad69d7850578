/*
 * Holds an id and a name read from a JSON object, keeping the raw JSON text in the base class.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class NamedItem extends JsonModel{
    private final String id;
    private final String name;

    public NamedItem(JSONObject json) {
        super(json.toString());
        this.id = JsonUtils.getString(json, "id");
        this.name = JsonUtils.getString(json, "name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
