/*
 * Reads one session RSVP record: the session id, an attending flag with false as fallback, and a
 * database id passed to setRecordId with -1 as fallback. getItemId keys the record by session id.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * The user's RSVP to one session: attending or not.
 */
public class SessionInfo extends BaseRecord {
    private final String sessionId;
    private final boolean attending;

    public SessionInfo(JSONObject json) {
        super(json.toString());
        sessionId = JsonUtils.getString(json, "session_id");
        attending = JsonUtils.getBoolean(json, "attending", false);
        setRecordId(JsonUtils.getLong(json, "database_id", -1L));
    }

    @Override
    public String getItemId() {
        return sessionId;
    }

    public boolean isAttending() {
        return attending;
    }
}
