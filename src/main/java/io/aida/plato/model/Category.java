/*
 * Parses a category's id, title, color, image URL and position from JSON. The position is exposed
 * as the rank that RankableBase works with.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class Category extends RankableBase<Category> {

    private final String id;
    private final String title;
    private final String color;
    private final String imageUrl;
    private final int position;

    public Category(JSONObject obj) {
        super(obj.toString());
        id = JsonUtils.getString(obj, "id");
        title = JsonUtils.getString(obj, "title");
        color = JsonUtils.getString(obj, "color");
        imageUrl = JsonUtils.getString(obj, "image_url");
        // A missing position defaults to 0, so every unpositioned category shares rank 0.
        position = JsonUtils.getInt(obj, "position", 0);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getRank() {
        return position;
    }

    public String getId() {
        return id;
    }

    public String getColor() {
        return color;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
