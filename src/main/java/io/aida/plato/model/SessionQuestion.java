package io.aida.plato.model;

import org.json.JSONObject;

/**
 * A question asked in a session.
 */
public class SessionQuestion extends JsonModel {

    public SessionQuestion(JSONObject json) {
        super(json.toString());
    }
}
