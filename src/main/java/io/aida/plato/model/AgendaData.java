package io.aida.plato.model;

import org.json.JSONArray;

/**
 * Sessions of an agenda, as the JSON array they came in.
 */
public class AgendaData {

    private final JSONArray sessions;

    public AgendaData(JSONArray sessions) {
        this.sessions = sessions;
    }

    @Override
    public String toString() {
        return sessions.toString();
    }
}
