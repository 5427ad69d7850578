/*
 * Holds one attendance record: item id, punch-in and punch-out times, and the check-ins read from
 * the "location" array. The check-ins are parsed once in the constructor, and getLocationData
 * turns them back into JSON on request.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.List;

import io.aida.plato.util.JsonArrayBuilder;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Attendance extends BaseRecord {

    private final String itemId;
    private final String punchInTime;
    private final String punchOutTime;
    private List<Checkin> locationData;

    public Attendance(JSONObject jsonObject) {
        super(jsonObject.toString());
        this.itemId = JsonUtils.getString(jsonObject, "item_id");
        final JSONArray array = JsonUtils.getJSONArray(jsonObject, "location");
        this.punchInTime = JsonUtils.getString(jsonObject, "punch_in_time");
        this.punchOutTime = JsonUtils.getString(jsonObject, "punch_out_time");
        this.locationData = new ArrayList<>();
        // Entries that cannot be read as JSON objects are skipped, so locationData can be shorter
        // than the array.
        for (int i = 0; i < array.length(); i++) {
            try {
                this.locationData.add(new Checkin(array.getJSONObject(i)));
            } catch (JSONException e) {
                // Ignore
            }
        }
    }

    /**
     * Builds a new array on each call by reparsing each check-in's toString as a JSON object. If
     * that text is not a JSON object, JSONException propagates.
     */
    public JsonArrayBuilder getLocationData() throws JSONException {
        JsonArrayBuilder jsonArrayBuilder = new JsonArrayBuilder();
        for (Checkin checkin : locationData) {
            jsonArrayBuilder.add(new JSONObject(checkin.toString()));
        }
        return jsonArrayBuilder;
    }

    @Override
    public String getItemId() {
        return itemId;
    }

    public String getPunchInTime() {
        return punchInTime;
    }

    public String getPunchOutTime() {
        return punchOutTime;
    }
}
