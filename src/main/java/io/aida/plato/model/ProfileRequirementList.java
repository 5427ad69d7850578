/*
 * Parses a JSON array of requirement objects into ProfileRequirement models, one per element,
 * keeping array order.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class ProfileRequirementList extends ArrayList<ProfileRequirement> {

    public ProfileRequirementList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new ProfileRequirement(JsonUtils.getJSONObject(json, i)));
        }
    }
}
