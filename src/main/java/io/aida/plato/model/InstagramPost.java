/*
 * Represents one Instagram post of a social wall, parsed from JSON and exposed through FeedItem
 * and Datable so it can sit in a feed with other item types. A single time value serves both
 * getTime and getDate, and compareTo orders posts newest first by it.
 */
package io.aida.plato.model;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.JsonUtils;

import java.util.Date;

import org.json.JSONObject;

/**
 * An Instagram post of a social wall, found under its social account and tag.
 */
public class InstagramPost extends JsonModel implements FeedItem, Datable {
    private final String id;
    private final String socialId;
    private final String tagId;
    private final String text;
    private final String imageUrl;
    private final String user;
    private final Date time;

    public InstagramPost(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        socialId = JsonUtils.getString(json, "social_id");
        tagId = JsonUtils.getString(json, "tag_id");
        text = JsonUtils.getString(json, "text");
        imageUrl = JsonUtils.getString(json, "image_url");
        user = JsonUtils.getString(json, "user");
        time = JsonUtils.getDate(json, "time");
    }

    @Override
    public String getId() {
        return id;
    }

    public String getSocialId() {
        return socialId;
    }

    public String getTagId() {
        return tagId;
    }

    @Override
    public Date getTime() {
        return time;
    }

    @Override
    public Date getDate() {
        return time;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getUserName() {
        return user;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getSource() {
        // A fixed source tag that marks this feed item as an Instagram post.
        return "instagram";
    }

    @Override
    public int getPlaceholderResId() {
        // Every post uses the default profile drawable as its placeholder.
        return R.drawable.profile_default;
    }

    // Newest first, as StatusUpdate.
    @Override
    public int compareTo(Object another) {
        // The cast expects the other item to be Datable; any other argument throws
        // ClassCastException.
        Datable other = (Datable) another;
        // Equal times tie at 0, so the test below only ever sees distinct times.
        if (getTime().equals(other.getTime())) {
            return 0;
        }
        // An earlier time returns 1 and sorts after. For example, a post at 10:00 compared with
        // one at 11:00 gives 1, so the 11:00 post comes first.
        return getTime().before(other.getTime()) ? 1 : -1;
    }
}
