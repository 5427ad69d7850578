package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Attendance;
import io.aida.plato.store.DocumentStore;
import io.aida.plato.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The attendance records (one a day, keyed by the day's id) of an attendance feature, kept on the
 * device.
 */
public class AttendanceStore {

    private final DocumentStore store;
    private final String name;

    public AttendanceStore(Context context, String featureId, Level level) {
        this.store = new DocumentStore(context, level);
        this.name = "attendance_" + featureId;
    }

    /**
     * The record of that day; null when there is none.
     */
    public Attendance findById(String itemId) {
        JSONObject record = JsonUtils.getJSONObject(records(), itemId, null);
        return record == null ? null : new Attendance(record);
    }

    /**
     * Keeps the record in place of the one of its day.
     */
    public synchronized void save(Attendance attendance) {
        JSONObject records = records();
        try {
            records.put(attendance.getItemId(), JsonUtils.parse(attendance.toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        store.write(name, records.toString());
    }

    private JSONObject records() {
        String json = store.read(name);
        return json == null ? new JSONObject() : JsonUtils.parse(json);
    }
}
