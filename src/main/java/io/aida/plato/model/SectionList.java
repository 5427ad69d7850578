package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The sections of a content section, in array order.
 */
public class SectionList extends ArrayList<Section> {

    public SectionList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new Section(JsonUtils.getJSONObject(json, i)));
        }
    }
}
