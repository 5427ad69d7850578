package io.aida.plato.util;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lenient reads from org.json objects: a missing key, a JSON null or a value of the wrong type
 * gives the default instead of an exception. Arrays are never null (empty when missing).
 */
public class JsonUtils {

    public static String getString(JSONObject json, String key) {
        return getString(json, key, null);
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    public static String getString(JSONArray array, int index) {
        if (array == null || array.isNull(index)) {
            return null;
        }
        return array.optString(index, null);
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optInt(key, defaultValue);
    }

    public static Integer getInteger(JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public static long getLong(JSONObject json, String key, long defaultValue) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optLong(key, defaultValue);
    }

    public static Double getDouble(JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        try {
            return json.getDouble(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optBoolean(key, defaultValue);
    }

    /** As getDate(json, key, null). */
    public static Date getDate(JSONObject json, String key) {
        return getDate(json, key, null);
    }

    /**
     * A number is read as milliseconds since the epoch, a string as DateUtils.parseDate reads it;
     * the default when missing or unreadable.
     */
    public static Date getDate(JSONObject json, String key, Date defaultValue) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        Object value = json.opt(key);
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        Date date = DateUtils.parseDate(String.valueOf(value));
        return date != null ? date : defaultValue;
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
        JSONObject value = json == null ? null : json.optJSONObject(key);
        return value != null ? value : defaultValue;
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        JSONArray value = json == null ? null : json.optJSONArray(key);
        return value != null ? value : new JSONArray();
    }

    /**
     * An empty object when the text is null or not a JSON object.
     */
    public static JSONObject parse(String text) {
        if (text == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * An empty array when the text is null or not a JSON array.
     */
    public static JSONArray parseArray(String text) {
        if (text == null) {
            return new JSONArray();
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
