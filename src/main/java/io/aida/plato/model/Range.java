/*
 * Parses a min and max bound from JSON. A missing bound becomes the extreme int value on that
 * side, which leaves that end open.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class Range extends JsonModel {
    private final int min;
    private final int max;

    public Range(JSONObject response) {
        super(response.toString());
        min = JsonUtils.getInt(response, "min", Integer.MIN_VALUE);
        max = JsonUtils.getInt(response, "max", Integer.MAX_VALUE);
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
