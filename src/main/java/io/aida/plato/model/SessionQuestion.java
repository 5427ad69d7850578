package io.aida.plato.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A question asked in a session; from a JSONArray, the questions asked, as the server lists them.
 */
public class SessionQuestion extends JsonModel {

    public SessionQuestion(JSONObject json) {
        super(json.toString());
    }

    public SessionQuestion(JSONArray json) {
        super(json.toString());
    }
}
