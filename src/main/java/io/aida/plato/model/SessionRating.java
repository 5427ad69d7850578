/*
 * Reads a session rating record and keeps only the session id and the database id (-1 fallback)
 * given to setRecordId. getItemId returns the session id.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A rating given to one session.
 */
public class SessionRating extends BaseRecord {
    private final String sessionId;

    public SessionRating(JSONObject json) {
        super(json.toString());
        sessionId = JsonUtils.getString(json, "session_id");
        setRecordId(JsonUtils.getLong(json, "database_id", -1L));
    }

    @Override
    public String getItemId() {
        return sessionId;
    }
}
