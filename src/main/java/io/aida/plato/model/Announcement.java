/*
 * Builds an immutable announcement from a JSON object, reading its identity, time, optional
 * slideshow and local notification, and like and comment counts, and keeps the raw JSON text
 * through the superclass. Missing slideshow or local_notification keys leave those fields null,
 * while missing likes or comments fall back to a count of zero. Rank is fixed at zero, so the base
 * class's rank ordering treats every announcement as equal.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

import java.util.Date;

import org.json.JSONObject;

public class Announcement extends RankableBase<Announcement> implements Commentable {
    private final String identity;
    private final Date time;
    private final Slideshow slideshow;
    private final LocalNotification localNotification;
    private final LikeCount likes;
    private final int commentCount;

    public Announcement(JSONObject response) {
        super(response.toString());
        identity = JsonUtils.getString(response, "identity", "");
        time = JsonUtils.getDate(response, "time");
        // Callers of getSlideshow must handle null, since an absent slideshow key yields no
        // Slideshow object.
        slideshow = JsonUtils.getJSONObject(response, "slideshow", null) == null ? null : new Slideshow(JsonUtils.getJSONObject(response, "slideshow", null));
        localNotification = JsonUtils.getJSONObject(response, "local_notification", null) == null ? null : new LocalNotification(JsonUtils.getJSONObject(response, "local_notification", null));
        likes = new LikeCount(JsonUtils.getJSONObject(response, "likes", new JsonBuilder().put("count", 0).build()));
        // Only the nested count is kept; a comments object without a count key also gives 0.
        commentCount = JsonUtils.getInt(JsonUtils.getJSONObject(response, "comments", new JsonBuilder().put("count", 0).build()), "count", 0);
    }

    public LocalNotification getLocalNotification() {
        return localNotification;
    }

    @Override
    public int getLikeCount() {
        return likes.getCount();
    }

    public Date getTime() {
        return time;
    }

    public Slideshow getSlideshow() {
        return slideshow;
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
    public String getIdentity() {
        return identity;
    }

    @Override
    public int getRank() {
        return 0;
    }
}
