package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A named group of job fields ({id, name}; its fields are those of the config that name its id).
 * Which of them a transition shows is up to the transition (JobRequestConfig).
 */
public class FieldGroup extends JsonModel {

    private final String id;
    private final String name;
    private final JobFieldList fields;

    public FieldGroup(JSONObject json, JobFieldList fields) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        name = JsonUtils.getString(json, "name", "");
        this.fields = fields;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The group's fields that the worker fills in this transition.
     */
    public JobFieldList getFields(JobRequestConfig config) {
        return config.selectFields(fields);
    }

    /**
     * The group's fields that the customer fills in this transition.
     */
    public JobFieldList getCustomerFields(JobRequestConfig config) {
        return config.selectCustomerFields(fields);
    }
}
