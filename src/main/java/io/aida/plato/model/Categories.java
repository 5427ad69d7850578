/*
 * Parses a JSON array of categories and sorts the list by Category's own ordering, so callers get
 * them already in order.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collections;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * The marketplace categories, ordered by position.
 */
public class Categories extends ArrayList<Category> {

    public Categories() {
    }

    public Categories(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new Category(JsonUtils.getJSONObject(json, i)));
        }
        Collections.sort(this);
    }
}
