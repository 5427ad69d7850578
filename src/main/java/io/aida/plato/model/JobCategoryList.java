package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * The job categories ({id, name}) a user works in.
 */
public class JobCategoryList extends ArrayList<NamedItem> {

    public JobCategoryList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new NamedItem(JsonUtils.getJSONObject(json, i)));
        }
    }
}
