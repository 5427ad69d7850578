package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * The options ({id, name}) of a select field.
 */
public class FieldOptionList extends ArrayList<NamedItem> {

    public FieldOptionList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new NamedItem(JsonUtils.getJSONObject(json, i)));
        }
    }
}
