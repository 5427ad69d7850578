/*
 * Reads a profile requirement's "field" name from JSON. Each requiresX method tests that name for
 * one exact, case-sensitive value, so an object answers true to at most one of them.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A standard profile field ("field") that every user of the app must have filled in.
 */
public class ProfileRequirement extends JsonModel {

    private final String field;

    public ProfileRequirement(JSONObject json) {
        super(json.toString());
        field = JsonUtils.getString(json, "field", "");
    }

    public boolean requiresPhone() {
        // Only seven names have a check here. A requirement naming any other field, such as
        // first_name, answers false to all of them.
        return "phone".equals(field);
    }

    public boolean requiresLastName() {
        return "last_name".equals(field);
    }

    public boolean requiresCompany() {
        return "company".equals(field);
    }

    public boolean requiresAbout() {
        return "about".equals(field);
    }

    public boolean requiresStatus() {
        return "status".equals(field);
    }

    public boolean requiresDateOfBirth() {
        return "date_of_birth".equals(field);
    }

    public boolean requiresDesignation() {
        return "designation".equals(field);
    }
}
