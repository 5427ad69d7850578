/*
 * Parses a score object and exposes its "total", which is 0 when the key is missing.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class Score extends JsonModel {
    private final int total;

    public Score(JSONObject json) {
        super(json.toString());
        total = JsonUtils.getInt(json, "total", 0);
    }

    public int getTotal() {
        return total;
    }
}
