package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * The states ({id, name}) a job of the feature can be in.
 */
public class JobStateList extends ArrayList<NamedItem> {

    public JobStateList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new NamedItem(JsonUtils.getJSONObject(json, i)));
        }
    }

    /**
     * null when no state has that id.
     */
    public NamedItem findById(String id) {
        for (NamedItem state : this) {
            if (state.getId() != null && state.getId().equals(id)) {
                return state;
            }
        }
        return null;
    }
}
