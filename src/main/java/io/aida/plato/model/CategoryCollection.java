package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * A list of categories (a company's, or a selection of them). Two categories are the same when
 * their JSON is (Category equality), so lists parsed apart still match. toString gives the JSON
 * array.
 */
public class CategoryCollection extends ArrayList<Category> {

    public CategoryCollection() {
    }

    public CategoryCollection(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new Category(JsonUtils.getJSONObject(json, i)));
        }
    }

    @Override
    public String toString() {
        JSONArray array = new JSONArray();
        for (Category category : this) {
            array.put(JsonUtils.parse(category.toString()));
        }
        return array.toString();
    }
}
