/*
 * Builds a list of AccessCode objects from a JSON array in array order; the no-argument
 * constructor gives an empty list.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class AccessCodeList extends ArrayList<AccessCode> {

    public AccessCodeList() {
    }

    public AccessCodeList(JSONArray json) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            add(new AccessCode(JsonUtils.getJSONObject(json, i)));
        }
    }

}
