/*
 * Adapts a notification JSON object into a FeedItem so it can be shown among other feed items. The
 * title fills the user-name slot, the source is always "Notification", and getTime and getDate
 * both return the one timestamp.
 */
package io.aida.plato.model;

import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.JsonUtils;

import java.util.Date;

import org.json.JSONObject;

/**
 * A notification as an item of a feed: {id, title, text, image_url, time}. Newest first, like the
 * other feed items.
 */
public class LocalNotification extends JsonModel implements FeedItem {
    private final String id;
    private final String title;
    private final String text;
    private final String imageUrl;
    private final Date time;

    public LocalNotification(JSONObject response) {
        super(response.toString());
        id = JsonUtils.getString(response, "id");
        title = JsonUtils.getString(response, "title", "");
        text = JsonUtils.getString(response, "text", "");
        imageUrl = JsonUtils.getString(response, "image_url");
        time = JsonUtils.getDate(response, "time");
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
        return time;
    }

    @Override
    public String getText() {
        return text;
    }

    /** The title stands where a post shows its author. */
    @Override
    public String getUserName() {
        return title;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getSource() {
        return "Notification";
    }

    @Override
    public int getPlaceholderResId() {
        return R.drawable.image_loading_placeholder;
    }

    @Override
    public int compareTo(Object another) {
        // Comparing with an object that is not a FeedItem throws ClassCastException, and a null
        // time on either side throws NullPointerException.
        FeedItem other = (FeedItem) another;
        // The order is reversed: this at 10:00 against another at 09:00 gives a negative result,
        // so the newer one sorts first.
        return other.getTime().compareTo(getTime());
    }
}
