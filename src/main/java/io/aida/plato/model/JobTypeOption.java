package io.aida.plato.model;

import org.json.JSONObject;

/**
 * A job type ({id, name}) a customer can request.
 */
public class JobTypeOption extends NamedItem {

    public JobTypeOption(JSONObject json) {
        super(json);
    }
}
