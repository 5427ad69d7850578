/*
 * Parses one agenda session from JSON. It builds a Location only when a location object is present
 * and wraps the tracks and speakers arrays in LabelList and UserList. Start and end are read with
 * a null fallback, and getStartDay relies on that.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.Date;

import org.json.JSONObject;

/**
 * One agenda session: title, description, start and end, its location, its tracks and speakers.
 */
public class Session extends JsonModel {

    private final String id;
    private final String title;
    private final String description;
    private final Date start;
    private final Date end;
    private final Location location;
    private final LabelList tracks;
    private final UserList speakers;

    public Session(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        title = JsonUtils.getString(json, "title", "");
        description = JsonUtils.getString(json, "description", "");
        start = JsonUtils.getDate(json, "start", null);
        end = JsonUtils.getDate(json, "end", null);
        // Passing null as the fallback lets a missing location be detected here and kept as null,
        // instead of parsing a Location from nothing.
        JSONObject locationJson = JsonUtils.getJSONObject(json, "location", null);
        location = locationJson == null ? null : new Location(locationJson);
        tracks = new LabelList(JsonUtils.getJSONArray(json, "tracks"));
        speakers = new UserList(JsonUtils.getJSONArray(json, "speakers"));
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    /**
     * Local midnight of the start; null when the session has no start.
     */
    public Date getStartDay() {
        // Builds the day with Date(year, month, day) in the default time zone: a start at 14:30 on
        // a given day becomes 00:00 of that same local day.
        return start == null ? null : new Date(start.getYear(), start.getMonth(), start.getDate());
    }

    /**
     * Null when the session has no location.
     */
    public Location getLocation() {
        return location;
    }

    public LabelList getTracks() {
        return tracks;
    }

    public UserList getSpeakers() {
        return speakers;
    }
}
