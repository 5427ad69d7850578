/*
 * Parses a session with its title, description, id, cover, optional user, slides and time, and
 * hands the cover, user and slides to callers.
 */
package io.aida.plato.model;

import java.util.Date;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class Session2 extends RankableBase<Session2> {

    private final Integer position;
    private final String title;
    private final String description;
    private final String id;
    private final Cover cover;
    private final User user;
    private final SlideList slides;
    private final Date time;

    public Session2(JSONObject obj) {
        super(obj.toString());
        position = JsonUtils.getInteger(obj, "position");
        // Title, description and id fall back to empty strings when missing.
        title = JsonUtils.getString(obj, "title", "");
        description = JsonUtils.getString(obj, "description", "");
        id = JsonUtils.getString(obj, "id", "");
        cover = new Cover(JsonUtils.getJSONArray(obj, "cover"));
        JSONObject userJson = JsonUtils.getJSONObject(obj, "user", null);
        // The user is null when the JSON has no user object.
        user = userJson == null ? null : new User(JsonUtils.getJSONObject(obj, "user", null));
        slides = new SlideList(JsonUtils.getJSONArray(obj, "slides"));
        time = JsonUtils.getDate(obj, "time");
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasCover() {
        // True only when the cover holds at least one image.
        return cover != null && cover.getImages().size() > 0;
    }

    public Cover getCover() {
        return cover;
    }

    public User getUser() {
        return user;
    }

    public SlideList getSlides() {
        return slides;
    }

    public int getSlideCount() {
        // slides is always built in the constructor, so an empty slides array gives a count of 0.
        return slides.size();
    }

    @Override
    public int getRank() {
        // Every session returns rank 0, so all sessions tie on rank.
        return 0;
    }


}
