/*
 * Links a user to an item by reading user_id and item_id from JSON; only the item id is exposed,
 * through getItemId.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class UserItemLink extends BaseRecord {
    private final String itemId;
    private final String userId;

    public UserItemLink(JSONObject response) {
        super(response.toString());
        userId = JsonUtils.getString(response, "user_id");
        itemId = JsonUtils.getString(response, "item_id");
    }

    @Override
    public String getItemId() {
        return itemId;
    }
}
