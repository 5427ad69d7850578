/*
 * Holds Location models parsed in array order from a JSON array. The no-argument constructor
 * starts an empty list for callers to fill.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * The regions a user belongs to.
 */
public class LocationList extends ArrayList<Location> {

    public LocationList() {
    }

    public LocationList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new Location(JsonUtils.getJSONObject(json, i)));
        }
    }
}
