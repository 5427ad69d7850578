/*
 * Builds Label objects from a JSON array in array order; the no-argument constructor gives an
 * empty list.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class LabelList extends ArrayList<Label> {
    public LabelList() {
        super();
    }

    public LabelList(JSONArray response) {
        super();

        int length = response.length();
        for (int i = 0; i < length; i++) {
            add(new Label(JsonUtils.getJSONObject(response, i)));
        }
    }
}
