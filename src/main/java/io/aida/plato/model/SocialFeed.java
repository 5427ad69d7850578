/*
 * Builds a mixed feed from a JSON array. Each entry becomes a StatusUpdate or an InstagramPost
 * according to its source field, and the feed is sorted afterwards.
 */
package io.aida.plato.model;

import java.util.Collections;

import io.aida.plato.components.list.ModelList;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialFeed extends ModelList<FeedItem> {

    public SocialFeed() {

    }

    @Override
    public ModelList<FeedItem> copy() {
        SocialFeed copy = new SocialFeed();
        // The copy keeps this feed's order and is not sorted again.
        copy.addAll(this);
        return copy;
    }

    public SocialFeed(JSONArray arr) {
        for (int i = 0; i < arr.length(); i++) {
            JSONObject json = JsonUtils.getJSONObject(arr, i);
            String sourceSite = JsonUtils.getString(json, "source");
            // Entries whose source is missing or is neither twitter nor instagram are dropped.
            if ("twitter".equals(sourceSite)) {
                add(new StatusUpdate(json));
            }
            if ("instagram".equals(sourceSite)) {
                add(new InstagramPost(json));
            }
        }
        Collections.sort(this);
    }
}
