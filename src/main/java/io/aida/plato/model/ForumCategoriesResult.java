package io.aida.plato.model;

import org.json.JSONObject;

/**
 * The answer to a forum refresh: the forum's categories.
 */
public class ForumCategoriesResult {
    private final ForumCategories categories;

    public ForumCategoriesResult(JSONObject json) {
        categories = new ForumCategories(json);
    }

    public ForumCategories getCategories() {
        return categories;
    }
}
