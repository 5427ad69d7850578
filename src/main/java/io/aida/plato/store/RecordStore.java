package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.BaseRecord;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local rows of single items: each row keeps the item's JSON, a record id, a time and whether the
 * server has it. Items read back carry their record id as "database_id" and their time as
 * "timestamp". A row is found by its record id, or, without one, by the item's "id".
 */
public class RecordStore extends BaseStore {

    protected RecordStore(Context context, Level level, String id, String name) {
        super(context, level, id, name);
    }

    /**
     * The stored items, oldest row first.
     */
    public JSONArray items() {
        return items(false);
    }

    /**
     * The items the server does not have yet.
     */
    public JSONArray unsynced() {
        return items(true);
    }

    private JSONArray items(boolean unsyncedOnly) {
        JSONArray rows = JsonUtils.parseArray(read());
        JSONArray items = new JSONArray();
        try {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (unsyncedOnly && row.getBoolean("synced")) {
                    continue;
                }
                JSONObject item = row.getJSONObject("item");
                item.put("database_id", row.getLong("record_id"));
                item.put("timestamp", row.getLong("timestamp"));
                items.put(item);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return items;
    }

    /**
     * Stores a new row at the current time and gives the item its record id.
     */
    public void insert(Object item, boolean synced) {
        insert(item, System.currentTimeMillis(), synced);
    }

    public synchronized long insert(Object item, long timestamp, boolean synced) {
        JSONArray rows = JsonUtils.parseArray(read());
        long recordId = 1;
        for (int i = 0; i < rows.length(); i++) {
            recordId = Math.max(recordId, rows.optJSONObject(i).optLong("record_id") + 1);
        }
        rows.put(row(item, recordId, timestamp, synced));
        write(rows.toString());
        if (item instanceof BaseRecord) {
            ((BaseRecord) item).setRecordId(recordId);
        }
        return recordId;
    }

    /**
     * Replaces the item's row, keeping its time; without such a row, inserts it.
     */
    public synchronized void update(Object item, Long recordId, boolean synced) {
        JSONArray rows = JsonUtils.parseArray(read());
        int index = indexOf(rows, item, recordId);
        update(item, recordId, index < 0 ? System.currentTimeMillis() : rows.optJSONObject(index).optLong("timestamp"), synced);
    }

    /**
     * Replaces the item's row with one at the given time, or inserts it; gives the record id.
     */
    public synchronized long update(Object item, Long recordId, long timestamp, boolean synced) {
        JSONArray rows = JsonUtils.parseArray(read());
        int index = indexOf(rows, item, recordId);
        if (index < 0) {
            return insert(item, timestamp, synced);
        }
        long existing = rows.optJSONObject(index).optLong("record_id");
        try {
            rows.put(index, row(item, existing, timestamp, synced));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        write(rows.toString());
        return existing;
    }

    public synchronized void remove(Object item, Long recordId) {
        JSONArray rows = JsonUtils.parseArray(read());
        int index = indexOf(rows, item, recordId);
        if (index >= 0) {
            rows.remove(index);
            write(rows.toString());
        }
    }

    private static int indexOf(JSONArray rows, Object item, Long recordId) {
        String itemId = JsonUtils.parse(item.toString()).optString("id", "");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (recordId != null ? row.optLong("record_id") == recordId
                    : !itemId.isEmpty() && itemId.equals(row.optJSONObject("item").optString("id"))) {
                return i;
            }
        }
        return -1;
    }

    private static JSONObject row(Object item, long recordId, long timestamp, boolean synced) {
        try {
            JSONObject json = JsonUtils.parse(item.toString());
            json.remove("database_id");
            json.remove("timestamp");
            return new JSONObject().put("record_id", recordId).put("timestamp", timestamp)
                    .put("synced", synced).put("item", json);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
