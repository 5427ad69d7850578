/*
 * Holds spin wheels parsed in array order from JSON.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class SpinWheelList extends ArrayList<SpinWheel> {

    public SpinWheelList() {

    }

    public SpinWheelList(JSONArray arr) {
        for (int i = 0, m = arr.length(); i < m; i++) {
            add(new SpinWheel(JsonUtils.getJSONObject(arr, i)));
        }
    }

    public SpinWheel getSingleWheel() {
        // Returns the wheel only when there is exactly one; an empty list or several wheels give
        // null.
        return size() == 1 ? get(0) : null;
    }
}
