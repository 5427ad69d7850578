package io.aida.plato.model;

import org.json.JSONArray;

/**
 * The notifications of a MyNotifications feature, as the JSON array they came in; two lists are
 * equal when their JSON text is (a change means something new arrived).
 */
public class Notifications extends JsonModel {

    public Notifications(JSONArray json) {
        super(json.toString());
    }
}
