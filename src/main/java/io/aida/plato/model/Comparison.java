package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

import org.json.JSONObject;

/**
 * Names the user value two users are compared on: an additional field ("additional_field") or a
 * top-level user field ("field").
 */
public class Comparison extends JsonModel {

    private final String fieldKey;
    private final String additionalFieldKey;

    public Comparison(JSONObject json) {
        super(json.toString());
        fieldKey = JsonUtils.getString(json, "field");
        additionalFieldKey = JsonUtils.getString(json, "additional_field");
    }

    public boolean isAdditionalField() {
        return StringUtils.isNotEmpty(additionalFieldKey);
    }

    public String getAdditionalFieldKey() {
        return additionalFieldKey;
    }

    public String getFieldKey() {
        return fieldKey;
    }
}
