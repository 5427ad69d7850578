/*
 * Parses the event info page JSON into cover images, contact strings, an optional place and
 * countdown, and tab sections, all read once in the constructor. The raw JSON stays in the base
 * for toString and equals.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.Date;

import org.json.JSONObject;

/**
 * The event info page: cover images, contact details, the place (latitude/longitude), an optional
 * countdown to "countdown_date", and tabs whose cards are their "tab_sections".
 */
public class Info extends JsonModel {

    private final Cover cover;
    private final String phone;
    private final String email;
    private final String website;
    private final Double latitude;
    private final Double longitude;
    private final Date countdownDate;
    private final String countdownColor;
    private final ContentSectionList tabs;

    public Info(JSONObject json) {
        super(json.toString());
        cover = new Cover(JsonUtils.getJSONArray(json, "cover"));
        // Contact fields get "" as their default, so screens test them for emptiness rather than
        // null.
        phone = JsonUtils.getString(json, "phone", "");
        email = JsonUtils.getString(json, "email", "");
        website = JsonUtils.getString(json, "website", "");
        // Boxed Doubles let an absent coordinate stay null, which a primitive double could not.
        latitude = JsonUtils.getDouble(json, "latitude");
        longitude = JsonUtils.getDouble(json, "longitude");
        // The null default is what hasCountdown checks, so a page without "countdown_date" shows
        // no countdown.
        countdownDate = JsonUtils.getDate(json, "countdown_date", null);
        countdownColor = JsonUtils.getString(json, "countdown_color", "");
        // The "tabs" array is handed to ContentSectionList together with the "tab" argument.
        tabs = new ContentSectionList(JsonUtils.getJSONArray(json, "tabs"), "tab");
    }

    public Cover getCover() {
        return cover;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    /**
     * Null when the info has no place.
     */
    public Double getLatitude() {
        return latitude;
    }

    /**
     * Null under the same condition as getLatitude.
     */
    public Double getLongitude() {
        return longitude;
    }

    /**
     * True only when a countdown date was parsed; getCountdownDate returns null otherwise.
     */
    public boolean hasCountdown() {
        return countdownDate != null;
    }

    public Date getCountdownDate() {
        return countdownDate;
    }

    public String getCountdownColor() {
        return countdownColor;
    }

    public ContentSectionList getTabs() {
        return tabs;
    }
}
