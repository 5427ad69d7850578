package io.aida.plato.model;

import org.json.JSONArray;

/**
 * The cover of a feature screen: its images (a JSON array of image URLs).
 */
public class AppCover {

    private final Cover image;

    public AppCover(JSONArray json) {
        image = new Cover(json);
    }

    public Cover getImage() {
        return image;
    }
}
