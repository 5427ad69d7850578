package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * The images of an album, in the order given.
 */
public class GalleryItemList extends ArrayList<GalleryItem> {

    public GalleryItemList() {
    }

    public GalleryItemList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new GalleryItem(JsonUtils.getJSONObject(json, i)));
        }
    }
}
