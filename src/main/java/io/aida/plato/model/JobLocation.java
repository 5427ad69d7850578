package io.aida.plato.model;

import org.json.JSONObject;

/**
 * Where a job is to be done: {lat, lng, address}. toString gives that JSON.
 */
public class JobLocation extends JsonModel {

    public JobLocation(JSONObject json) {
        super(json.toString());
    }
}
