package io.aida.plato.model;

import org.json.JSONObject;

/**
 * A lead a visitor leaves at a spin wheel (name, contact, the wheel it was left at).
 */
public class SpinwheelLead extends JsonModel {

    public SpinwheelLead(JSONObject json) {
        super(json.toString());
    }
}
