package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * An announcement's slideshow. Its title is what a scheduled notification of the announcement
 * shows; a missing title is an empty string.
 */
public class Slideshow extends JsonModel {
    private final String title;

    public Slideshow(JSONObject obj) {
        super(obj.toString());
        title = JsonUtils.getString(obj, "title", "");
    }

    public String getTitle() {
        return title;
    }
}
