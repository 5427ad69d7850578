/*
 * Holds mixed feed entries decoded from JSON by their "type" field, and copies itself into a new
 * list.
 */
package io.aida.plato.model;

import io.aida.plato.components.list.ModelList;
import io.aida.plato.util.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedItemList extends ModelList<Datable> {
    @Override
    public ModelList<Datable> copy() {
        FeedItemList feedItems = new FeedItemList();
        feedItems.addAll(this);
        return feedItems;
    }

    public FeedItemList() {
    }

    /**
     * Only "Post", "Poll" and "Notification" (exact case) produce entries. Any other or missing
     * type is skipped, so the list can be shorter than the array.
     */
    public FeedItemList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            JSONObject feedItem = JsonUtils.getJSONObject(json, i);
            String type = JsonUtils.getString(feedItem, "type");
            if (("Post").equals(type)) {
                add(new Post(feedItem));
            }
            if ("Poll".equals(type)) {
                add(new Poll(feedItem));
            }
            if ("Notification".equals(type)) {
                add(new LocalNotification(feedItem));
            }
        }
    }

    public FeedItemList(List<Datable> list) {
        super(list);
    }
}
