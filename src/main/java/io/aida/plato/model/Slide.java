/*
 * Parses one slide from JSON: its position, type, title, id, description, time, image and video
 * links, and subtext. Every slide reports the same rank.
 */
package io.aida.plato.model;

import java.util.Date;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class Slide extends RankableBase<Slide> {

    private final Integer position;
    /**
     * slide_type chooses between the two kinds checked by isTypeZero and isTypeOne; any other
     * value makes both checks false.
     */
    private final Integer slideType;
    private final String title;
    private final String id;
    private final String description;
    private final Date time;
    private final String imageUrl;
    private final String videoUrl;
    private final String videoId;
    private final String subtext;

    public Slide(JSONObject obj) {
        super(obj.toString());
        position = JsonUtils.getInteger(obj, "position");
        slideType = JsonUtils.getInteger(obj, "slide_type");
        // Title and description default to empty strings; the other strings are stored as
        // JsonUtils.getString returns them.
        title = JsonUtils.getString(obj, "title", "");
        id = JsonUtils.getString(obj, "id");
        description = JsonUtils.getString(obj, "description", "");
        time = JsonUtils.getDate(obj, "time");
        imageUrl = JsonUtils.getString(obj,"image_url");
        videoUrl = JsonUtils.getString(obj, "video_url");
        videoId = JsonUtils.getString(obj, "video_id");
        subtext = JsonUtils.getString(obj, "subtext");
    }

    public String getVideoId() {
        return videoId;
    }

    public String getSubtext() {
        return subtext;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isTypeZero() {
        // slideType is unboxed for the comparison with 0 and 1.
        return slideType == 0;
    }

    public boolean isTypeOne() {
        return slideType == 1;
    }

    @Override
    public int getRank() {
        // Returns rank 0 for every slide.
        return 0;
    }


}
