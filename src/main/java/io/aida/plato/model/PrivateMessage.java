/*
 * Parses a private message from JSON into identity, text, image URL, author, and like and comment
 * counts, and presents it as content, a commentable item, a feed item and a list item. Both
 * identity fields are read from the same identity key, so getId and getIdentity return the same
 * value. Likers, top likers and user lookup by id give empty or null results, and priority is
 * always zero. Messages sort newest first by time, and equality compares only times.
 */
package io.aida.plato.model;

import io.aida.plato.components.list.ListItem;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

import java.util.Date;

import org.json.JSONObject;

public class PrivateMessage extends JsonModel implements Content, Commentable, FeedItem, ListItem, Comparable {
    private final String identity;
    private final String identityKey;
    private final String text;
    private final String imageUrl;
    private final LikeCount likes;
    private final Date time;
    private final User user;
    private final int commentCount;

    public PrivateMessage(JSONObject response) {
        super(response.toString());
        identity = JsonUtils.getString(response, "identity");
        text = JsonUtils.getString(response, "text");
        imageUrl = JsonUtils.getString(response, "image_url");
        identityKey = JsonUtils.getString(response, "identity");
        likes = new LikeCount(JsonUtils.getJSONObject(response, "likes", new JsonBuilder().put("count", 0).build()));
        time = JsonUtils.getDate(response, "time");
        // A missing user key still yields a User built from an empty object, so getUserName has an
        // object to call.
        user = new User(JsonUtils.getJSONObject(response, "user", new JSONObject()));
        commentCount = JsonUtils.getInt(JsonUtils.getJSONObject(response, "comments", new JsonBuilder().put("count", 0).build()), "count", 0);
    }

    @Override
    public int getLikeCount() {
        return likes.getCount();
    }

    @Override
    public String getId() {
        return identity;
    }

    @Override
    public String getTextContent() {
        return text;
    }

    /**
     * Returns a new empty list on each call; messages never report top likers.
     */
    @Override
    public UserList getTopLikers() {
        return new UserList();
    }

    @Override
    public String getIdentity() {
        return identityKey;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    public User getUser() {
        return user;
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
        return user.getFirstName();
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public UserList getLikers() {
        return new UserList();
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int compareTo(Object another) {
        // Equal times give 0 and earlier times sort after later ones; anything that is not a
        // FeedItem raises a RuntimeException.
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
        // Two feed items with the same time count as equal here even when their ids differ.
        if (o instanceof FeedItem) {
            return compareTo(o) == 0;
        } else {
            return false;
        }
    }

    @Override
    public String getSource() {
        return "PrivateMessage";
    }

    /**
     * Returns null whatever identity is passed.
     */
    @Override
    public User getUserById(String identity) {
        return null;
    }

    @Override
    public int getPlaceholderResId() {
        return R.drawable.profile_default;
    }
}
