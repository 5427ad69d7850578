package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A forum category: {"id", "name", "image"}. It is a Category, so it fits a CategoryCollection.
 */
public class ForumCategory extends Category {
    private final String name;
    private final String image;

    public ForumCategory(JSONObject json) {
        super(json);
        name = JsonUtils.getString(json, "name");
        image = JsonUtils.getString(json, "image");
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
