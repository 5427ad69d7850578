/*
 * Parses a like on an album item, storing the user, item, album and feature-selection ids read
 * from snake_case keys.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class AlbumItemLike extends BaseRecord {
    private final String userId;
    private final String itemId;
    private final String albumId;
    private final String featureSelectionId;

    public AlbumItemLike(JSONObject json) {
        super(json.toString());
        this.userId = JsonUtils.getString(json, "user_id");
        this.itemId = JsonUtils.getString(json, "item_id");
        this.albumId = JsonUtils.getString(json, "album_id");
        this.featureSelectionId = JsonUtils.getString(json, "feature_selection_id");
    }

    /**
     * The item id, not the album id, is what identifies this record to callers that work with
     * BaseRecord.
     */
    @Override
    public String getItemId() {
        return itemId;
    }

    public String getAlbumId() {
        return albumId;
    }

}
