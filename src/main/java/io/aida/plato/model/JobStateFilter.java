package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * The job state ({id, name}) a worker's job list shows.
 */
public class JobStateFilter extends JsonModel {

    private final String state;

    public JobStateFilter(JSONObject json) {
        super(json.toString());
        state = JsonUtils.getString(json, "id");
    }

    /**
     * The state's id.
     */
    public String getState() {
        return state;
    }
}
