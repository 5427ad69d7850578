/*
 * Wraps one album image's JSON as a rankable item whose rank is its "position" value, so
 * RankableBase can order album images by it.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * One image of an album, ranked by its position.
 */
public class GalleryItem extends RankableBase<GalleryItem> {

    private final String id;
    private final String imageUrl;
    private final int position;

    public GalleryItem(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        imageUrl = JsonUtils.getString(json, "image_url", "");
        // An image without a position gets the default 0.
        position = JsonUtils.getInt(json, "position", 0);
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The rank comes from position, not from id or list order.
     */
    @Override
    public int getRank() {
        return position;
    }
}
