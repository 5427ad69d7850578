package io.aida.plato.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chained puts into a JSONObject; a null value removes the key, as JSONObject.put does.
 */
public class JsonBuilder {

    private final JSONObject json;

    public JsonBuilder() {
        this(new JSONObject());
    }

    public JsonBuilder(JSONObject json) {
        this.json = json;
    }

    public JsonBuilder put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
        return this;
    }

    public JSONObject build() {
        return json;
    }
}
