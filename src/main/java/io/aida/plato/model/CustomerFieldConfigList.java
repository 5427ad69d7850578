package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * The fixed-section rules of a job form.
 */
public class CustomerFieldConfigList extends ArrayList<CustomerFieldConfig> {

    public CustomerFieldConfigList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new CustomerFieldConfig(JsonUtils.getJSONObject(json, i)));
        }
    }

    /**
     * The rule for that section; null when the form does not show it.
     */
    public CustomerFieldConfig find(String field) {
        for (CustomerFieldConfig config : this) {
            if (config.getField().equals(field)) {
                return config;
            }
        }
        return null;
    }

    /**
     * Whether the form shows that section and a value is needed in it.
     */
    public boolean isRequired(String field) {
        CustomerFieldConfig config = find(field);
        return config != null && config.isRequired();
    }
}
