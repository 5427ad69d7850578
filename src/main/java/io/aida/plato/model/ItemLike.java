/*
 * Parses a like on an item from "user_id" and "item_id"; the liked item's id serves as the
 * record's item id.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class ItemLike extends BaseRecord {
    private final String userId;
    private final String itemId;

    public ItemLike(JSONObject json) {
        super(json.toString());

        this.userId = JsonUtils.getString(json, "user_id");
        this.itemId = JsonUtils.getString(json, "item_id");
    }

    @Override
    public String getItemId() {
        return itemId;
    }
}
