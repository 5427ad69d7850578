/*
 * Parses a spin wheel's identity, wheel and arrow images and segment count. It uses leads_enabled
 * and registration_position to decide whether registration comes first or second.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class SpinWheel extends JsonModel {

    private final String identity;
    private final String wheelImageUrl;
    private final String arrowImageUrl;
    private final int numberOfSegments;
    private final int registrationPosition;
    private final boolean leadsEnabled;

    public SpinWheel(JSONObject obj) {
        super(obj.toString());
        identity = JsonUtils.getString(obj, "identity");
        wheelImageUrl = JsonUtils.getString(obj, "wheel_image_url");
        arrowImageUrl = JsonUtils.getString(obj, "arrow_image_url");
        numberOfSegments = JsonUtils.getInt(obj, "number_of_segments", 0);
        registrationPosition = JsonUtils.getInt(obj, "registration_position", 0);
        // leads_enabled defaults to true, so a missing key leaves registration on.
        leadsEnabled = JsonUtils.getBoolean(obj, "leads_enabled", true);
    }

    public int getNumberOfSegments() {
        return numberOfSegments;
    }

    public boolean isRegistrationFirst() {
        // With leads disabled both registration checks return false, and a registration_position
        // other than 0 or 1 also makes both false.
        return leadsEnabled && registrationPosition == 0;
    }

    public boolean isRegistrationSecond() {
        return leadsEnabled && registrationPosition == 1;
    }

    public String getWheelImageUrl() {
        return wheelImageUrl;
    }

    public String getArrowImageUrl() {
        return arrowImageUrl;
    }
}
