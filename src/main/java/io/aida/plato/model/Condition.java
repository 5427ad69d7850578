package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A user value (as in Comparison) that must equal "value", ignoring case.
 */
public class Condition extends Comparison {

    private final String expectedValue;

    public Condition(JSONObject json) {
        super(json);
        expectedValue = JsonUtils.getString(json, "value", "");
    }

    public String getExpectedValue() {
        return expectedValue;
    }
}
