package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;

/**
 * The sessions of an agenda, with the days, tracks and locations they use.
 */
public class AgendaData extends EntityList<Session> {

    public AgendaData() {
    }

    public AgendaData(JSONArray sessions) {
        for (int i = 0; i < sessions.length(); i++) {
            add(new Session(JsonUtils.getJSONObject(sessions, i)));
        }
    }

    /**
     * The days that have sessions, earliest first.
     */
    public ArrayList<Date> getDates() {
        ArrayList<Date> dates = new ArrayList<>();
        for (Session session : this) {
            Date day = session.getStartDay();
            if (day != null && !dates.contains(day)) {
                dates.add(day);
            }
        }
        Collections.sort(dates);
        return dates;
    }

    /**
     * The tracks the sessions use, each once, in order of first use.
     */
    public LabelList getTracks() {
        LabelList tracks = new LabelList();
        for (Session session : this) {
            for (Label track : session.getTracks()) {
                if (!tracks.contains(track)) {
                    tracks.add(track);
                }
            }
        }
        return tracks;
    }

    /**
     * The locations the sessions are held at, each once, in order of first use.
     */
    public LocationList getLocations() {
        LocationList locations = new LocationList();
        for (Session session : this) {
            if (session.getLocation() != null && !locations.contains(session.getLocation())) {
                locations.add(session.getLocation());
            }
        }
        return locations;
    }

    @Override
    protected Date dayOf(Session session) {
        return session.getStartDay();
    }
}
