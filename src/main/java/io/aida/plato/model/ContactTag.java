package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A tag that an attendee can put on a captured contact (lead), with a title and an image.
 */
public class ContactTag extends JsonModel {

    private final String id;
    private final String title;
    private final String imageUrl;

    public ContactTag(JSONObject obj) {
        super(obj.toString());
        id = JsonUtils.getString(obj, "id");
        title = JsonUtils.getString(obj, "title");
        imageUrl = JsonUtils.getString(obj, "image_url");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
