/*
 * Builds ProfileField models from a JSON array in order, or from an existing collection. copy
 * makes a new list holding the same field objects, so later adds or removes leave the original
 * list untouched.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collection;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class ProfileFieldList extends ArrayList<ProfileField> {

    public ProfileFieldList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new ProfileField(JsonUtils.getJSONObject(json, i)));
        }
    }

    public ProfileFieldList(Collection<? extends ProfileField> fields) {
        super(fields);
    }

    public ProfileFieldList copy() {
        return new ProfileFieldList(this);
    }
}
