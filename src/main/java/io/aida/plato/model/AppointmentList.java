/*
 * Holds appointments parsed in array order from JSON and looks one up by its id.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class AppointmentList extends EntityList<Appointment> {

    public AppointmentList() {

    }

    public AppointmentList(JSONArray arr) {
        for (int i = 0, m = arr.length(); i < m; i++) {
            add(new Appointment(JsonUtils.getJSONObject(arr, i)));
        }
    }

    public Appointment findById(String id) {
        // Linear scan that returns the first appointment whose id equals the argument, or null
        // when none does.
        for (Appointment a : this)
            if (a.getId().equals(id))
                return a;
        return null;
    }
}
