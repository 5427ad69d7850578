/*
 * Represents a status-update feed item parsed from JSON: text, image, author name and photo, like
 * and comment counts, time, publish state and several related ids. Through Datable it sorts among
 * other feed items, with compareTo placing newer items first. Through its Commentable and FeedItem
 * overrides it exposes the counts, text and identity.
 */
package io.aida.plato.model;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

import java.util.Date;

import org.json.JSONObject;

public class StatusUpdate extends JsonModel implements Commentable, Datable, FeedItem {
    private final Date time;
    private final String id;
    private final String identity;
    private final String text;
    private final String imageUrl;
    private final String user;
    private final String userImageUrl;
    private final LikeCount likes;
    private final String socialId;
    private final int commentCount;
    private final String featureSelectionId;
    private final Boolean published;
    private final String tagId;

    public StatusUpdate(JSONObject json) {
        super(json.toString());
        text = JsonUtils.getString(json, "text");
        imageUrl = JsonUtils.getString(json, "image_url");
        identity = JsonUtils.getString(json, "identity");
        id = JsonUtils.getString(json, "id");

        user = JsonUtils.getString(json, "user");
        userImageUrl = JsonUtils.getString(json, "user_image_url");

        featureSelectionId = JsonUtils.getString(json, "feature_selection_id");
        socialId = JsonUtils.getString(json, "social_id");
        tagId = JsonUtils.getString(json, "tag_id");
        // A missing "is_published" counts as false, so isUnpublished is true for such updates.
        published = JsonUtils.getBoolean(json, "is_published", false);

        // When "likes" is absent, an object with count 0 is used instead, so getLikeCount returns
        // 0.
        likes = new LikeCount(JsonUtils.getJSONObject(json, "likes", new JsonBuilder()
                .put("count", 0).build()));

        time = JsonUtils.getDate(json, "time");
        // Reads "comments.count"; if either the object or the count is missing, the result is 0.
        commentCount = JsonUtils.getInt(
                JsonUtils.getJSONObject(json, "comments",
                        new JsonBuilder().put("count", 0).build()), "count", 0);
    }

    public Boolean getPublished() {
        return published;
    }

    public String getSocialId() {
        return socialId;
    }

    public String getTagId() {
        return tagId;
    }

    public String getFeatureSelectionId() {
        return featureSelectionId;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    @Override
    public int getLikeCount() {
        return likes.getCount();
    }

    @Override
    public String getIdentity() {
        return identity;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Date getTime() {
        return time;
    }

    @Override
    public Date getDate() {
        return getTime();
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
    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Returns a fresh empty list on every call; no liker details are parsed from this JSON.
     */
    @Override
    public LikerList getLikers() {
        return new LikerList();
    }

    // Newest items sort first
    @Override
    public int compareTo(Object another) {
        if (another instanceof Datable == false) {
            throw new RuntimeException("Incompatible comparison");
        }
        Datable comparable = (Datable) another;
        if (getTime().equals(comparable.getTime())) {
            return 0;
        }
        // An earlier time returns 1, so that item sorts after the later one. For example, 09:00
        // compared with 10:00 gives 1, and 10:00 comes first.
        return getTime().before(comparable.getTime()) ? 1 : -1;
    }


    @Override
    public boolean equals(Object o) {
        // Two updates are equal only when their toString() results match, not merely their id
        // fields.
        if (o instanceof StatusUpdate) {
            return this.toString().equals(o.toString());
        }
        return false;
    }

    public boolean isUnpublished() {
        return !published;
    }

    /**
     * Returns a fixed source string for every status update, whatever the JSON says.
     */
    @Override
    public String getSource() {
        return "twitter";
    }

    /**
     * Points to a default profile drawable used as the placeholder image.
     */
    @Override
    public int getPlaceholderResId() {
        return R.drawable.profile_default;
    }
}
