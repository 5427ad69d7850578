/*
 * Parses a check-in JSON object into its time and its "lat" and "lng" coordinates, keeping the raw
 * JSON through the parent.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.Date;

import org.json.JSONObject;

public class Checkin extends JsonModel {

    private final Date time;
    private final Double latitude;
    private final Double longitude;

    public Checkin(JSONObject checkin) {
        super(checkin.toString());
        time = JsonUtils.getDate(checkin, "time");
        latitude = JsonUtils.getDouble(checkin, "lat");
        longitude = JsonUtils.getDouble(checkin, "lng");
    }


}
