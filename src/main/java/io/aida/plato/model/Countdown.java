package io.aida.plato.model;

import java.util.Date;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A countdown: the date it counts down to, its image and an optional text colour ("#RRGGBB").
 */
public class Countdown extends JsonModel {

    private final Date date;
    private final String imageUrl;
    private final String color;

    public Countdown(JSONObject json) {
        super(json.toString());
        date = JsonUtils.getDate(json, "date");
        imageUrl = JsonUtils.getString(json, "image_url");
        color = JsonUtils.getString(json, "color", "");
    }

    public Date getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getColor() {
        return color;
    }
}
