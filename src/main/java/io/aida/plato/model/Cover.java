package io.aida.plato.model;

import java.util.ArrayList;
import java.util.List;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * The images of a cover (a JSON array of image URLs), shown one after another.
 */
public class Cover {

    private final List<String> images = new ArrayList<>();

    public Cover(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            String url = JsonUtils.getString(json, i);
            if (url != null) {
                images.add(url);
            }
        }
    }

    public List<String> getImages() {
        return images;
    }

    public boolean isEmpty() {
        return images.isEmpty();
    }
}
