/*
 * Reads an option's id, its value and the id of the field it depends on from JSON, and hands back
 * the value and that field id.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class DependentOption extends JsonModel {

    private final String id;
    private final String dependentOnFieldId;
    private final String value;

    public DependentOption(JSONObject obj) {
        super(obj.toString());
        id = JsonUtils.getString(obj, "id");
        dependentOnFieldId = JsonUtils.getString(obj, "dependent_on_field_id");
        value = JsonUtils.getString(obj, "value");
    }

    public String getValue() {
        return value;
    }

    public String getDependentOnFieldId() {
        return dependentOnFieldId;
    }
}
