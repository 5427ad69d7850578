/*
 * Parses a ranked entry's id, name, image URL and point total, filling in defaults for missing
 * values.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class RankedEntry extends JsonModel {
    private final String imageUrl;
    private final String entryId;
    private final String name;
    private final Integer points;

    public RankedEntry(JSONObject object) {
        super(object.toString());
        // A missing id becomes "", a missing name becomes "users", and missing points become 0.
        entryId = JsonUtils.getString(object, "id", "");
        name = JsonUtils.getString(object, "name", "users");
        imageUrl = JsonUtils.getString(object, "image_url");
        points = JsonUtils.getInt(object, "points", 0);
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getPoints() {
        return points;
    }
}
