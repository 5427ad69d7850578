/*
 * Parses a user post from JSON into text, title, media URLs, author, like and comment counts, vote
 * tallies and top likers. Its identity doubles as its id, and equality compares ids while ordering
 * compares times. Two dates are kept: getTime gives the updated time, which compareTo uses to sort
 * the most recently updated posts first, and getDate gives the original post time. Missing likes
 * or comments objects count as zero.
 */
package io.aida.plato.model;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

import java.util.Date;

import org.json.JSONObject;

public class Post extends JsonModel implements Searchable, Commentable, FeedItem, Identifiable {
    private final String text;
    private final String title;
    private final String imageUrl;
    private final String videoUrl;
    private final String identity;
    private final LikeCount likes;
    private final Date time;
    private final Date updatedTime;
    private final User user;
    private final int commentCount;
    private final UserList topLikers;
    /**
     * Up, down and net vote counts are each read from their own key; net is not derived from the
     * other two.
     */
    private final int upVotes;
    private final int downVotes;
    private final int netVotes;
    private final String featureSelectionId;

    public Post(JSONObject response) {
        super(response.toString());
        text = JsonUtils.getString(response, "text");
        title = JsonUtils.getString(response, "title", "");
        imageUrl = JsonUtils.getString(response, "image_url");
        videoUrl = JsonUtils.getString(response, "video_url");
        identity = JsonUtils.getString(response, "identity");
        featureSelectionId = JsonUtils.getString(response, "feature_selection_id", "");
        likes = new LikeCount(JsonUtils.getJSONObject(response, "likes", new JsonBuilder().put("count", 0).build()));
        time = JsonUtils.getDate(response, "time");
        updatedTime = JsonUtils.getDate(response, "updated_time");
        // A missing user key still yields a User built from an empty object, so getUser and
        // getUserName have an object to work with.
        user = new User(JsonUtils.getJSONObject(response, "user", new JSONObject()));
        commentCount = JsonUtils.getInt(JsonUtils.getJSONObject(response, "comments", new JsonBuilder().put("count", 0).build()), "count", 0);
        upVotes = JsonUtils.getInt(response, "up_votes", 0);
        downVotes = JsonUtils.getInt(response, "down_votes", 0);
        netVotes = JsonUtils.getInt(response, "net_votes", 0);
        topLikers = new UserList(JsonUtils.getJSONArray(response, "top_likers"));
    }

    public String getTitle() {
        return title;
    }

    public String getFeatureSelectionId() {
        return featureSelectionId;
    }

    @Override
    public int getLikeCount() {
        return likes.getCount();
    }

    public int getNetVotes() {
        return netVotes;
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
        return identity;
    }

    public User getUser() {
        return user;
    }

    /**
     * Returns updated_time rather than time; this is the value that feed ordering compares.
     */
    @Override
    public Date getTime() {
        return updatedTime;
    }

    @Override
    public Date getDate() {
        return time;
    }

    @Override
    public String getText() {
        return text;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public String getUserName() {
        return user.getFirstName();
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public UserList getLikers() {
        return topLikers;
    }

    /**
     * Sorts newest first by updated time: equal times give 0 and an earlier time gives 1. Because
     * equals compares ids, two posts can compare as 0 and still be unequal.
     */
    @Override
    public int compareTo(Object another) {
        if (another instanceof FeedItem) {
            FeedItem other = (FeedItem) another;
            if (getTime().equals(other.getTime())) {
                return 0;
            }
            return getTime().before(other.getTime()) ? 1 : -1;
        } else {
            throw new RuntimeException("Incompatible comparison");
        }
    }

    @Override
    public boolean equals(Object o) {
        // A post without an id is never equal to any object.
        if (o instanceof FeedItem && this.getId() != null) {
            return this.getId().equals(((FeedItem) o).getId());
        } else {
            return false;
        }
    }

    @Override
    public boolean supports(String resourceTag) {
        // A post with a non-empty image URL answers only the image tag, and a post without one
        // answers only the Post tag.
        if (StringUtils.isNotEmpty(imageUrl)) {
            return resourceTag.equals("image");
        } else {
            return resourceTag.equals("Post");
        }
    }

    @Override
    public String getSource() {
        return "Post";
    }

    @Override
    public int getPlaceholderResId() {
        return R.drawable.profile_default;
    }
}
