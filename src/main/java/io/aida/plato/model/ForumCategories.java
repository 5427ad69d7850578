/*
 * Parses a forum home object into its cover and a collection of ForumCategory entries, all read
 * once in the constructor, while the JsonModel base keeps the raw JSON for toString and equals.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A forum's home: {"cover": [image urls], "categories": [ForumCategory]}. Equal when the JSON is.
 */
public class ForumCategories extends JsonModel {
    private final Cover cover;
    /**
     * Filled only by the constructor below, in the order of the "categories" array.
     */
    private final CategoryCollection categories = new CategoryCollection();

    public ForumCategories(JSONObject json) {
        super(json.toString());
        cover = new Cover(JsonUtils.getJSONArray(json, "cover"));
        JSONArray items = JsonUtils.getJSONArray(json, "categories");
        for (int i = 0; i < items.length(); i++) {
            categories.add(new ForumCategory(JsonUtils.getJSONObject(items, i)));
        }
    }

    public Cover getCover() {
        return cover;
    }

    public CategoryCollection getCategories() {
        return categories;
    }
}
