/*
 * Builds one GroupRef per element of a JSON array, in array order.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class GroupList extends ArrayList<GroupRef> {

    public GroupList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new GroupRef(JsonUtils.getJSONObject(json, i)));
        }
    }
}
