package io.aida.plato.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a JSON array item by item.
 */
public class JsonArrayBuilder {

    private final JSONArray array = new JSONArray();

    public JsonArrayBuilder add(JSONObject item) {
        array.put(item);
        return this;
    }

    public JSONArray build() {
        return array;
    }
}
