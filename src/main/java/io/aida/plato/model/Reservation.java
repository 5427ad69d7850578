/*
 * Parses a reservation's id, day, start and end times, status and optional location from JSON, and
 * formats its time span for display. The day comes from a separate date string through
 * DateUtils.parseDate, while start and end are read with JsonUtils.getDate.
 */
package io.aida.plato.model;

import java.util.Date;

import io.aida.plato.util.DateUtils;
import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class Reservation extends JsonModel {
    private final String id;
    private final Date date;
    private final Date start;
    private final Date end;
    private int status;
    private final Location location;

    public Reservation(JSONObject obj) {
        super(obj.toString());
        id = JsonUtils.getString(obj, "id");
        date = DateUtils.parseDate(JsonUtils.getString(obj, "date"));
        start = JsonUtils.getDate(obj, "start");
        end = JsonUtils.getDate(obj, "end");
        status = JsonUtils.getInt(obj, "status", 0);
        JSONObject locationJson = JsonUtils.getJSONObject(obj, "location", null);
        if (locationJson != null)
            location = new Location(locationJson);
        else
            location = null;
    }

    public boolean isConfirmed() {
        // Any non-zero status counts as confirmed: a status of 2 is confirmed, and only 0, also
        // the default for a missing key, is not.
        return status != 0;
    }

    public String getId() {
        return id;
    }

    public Location getLocation() {
        return location;
    }

    public Date getDate() {
        return date;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public String getTimeRange() {
        // Formats both ends with DateUtils.formatTime and joins them with a spaced dash.
        return DateUtils.formatTime(getStart()) + " - " + DateUtils.formatTime(getEnd());
    }


}
