/*
 * Parses a gallery image's URL and position, ranks it by position, and derives a flat local file
 * name from its URL.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class GalleryImage extends RankableBase<GalleryImage> {

    private final String imageUrl;
    private final int position;

    public GalleryImage(JSONObject obj) {
        super(obj.toString());
        imageUrl = JsonUtils.getString(obj, "image_url");
        position = JsonUtils.getInt(obj, "position", 0);
    }

    @Override
    public int getRank() {
        return position;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFileName() {
        // Keeps the URL from its last images/ onward and swaps slashes for underscores: a URL
        // ending in images/abc/photo.jpg gives images_abc_photo.jpg; a null URL gives null.
        return imageUrl != null ? imageUrl.substring(imageUrl.lastIndexOf("images/"), imageUrl.length()).replace('/', '_') : null;
    }
}
