/*
 * Reads how the profile editor should treat one standard profile field: its name plus mandatory,
 * visible and editable flags. Each isX method tests the name against one exact, case-sensitive
 * value, so at most one of them is true for a given object, and none is true for an unknown name.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * How the profile editor treats one standard profile field ("field": phone, date_of_birth,
 * first_name, last_name, company, designation, status, about, locations, home_location,
 * profile_image).
 */
public class ProfileFieldSettings extends JsonModel {

    private final String field;
    private final boolean mandatory;
    private final boolean visible;
    private final boolean editable;

    public ProfileFieldSettings(JSONObject json) {
        super(json.toString());
        field = JsonUtils.getString(json, "field", "");
        // Mandatory defaults to false, while visibility and editability default to true. A bare
        // {"field": ...} entry therefore describes an optional, shown, changeable field.
        mandatory = JsonUtils.getBoolean(json, "is_mandatory", false);
        visible = JsonUtils.getBoolean(json, "is_visible", true);
        editable = JsonUtils.getBoolean(json, "is_editable", true);
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isPhone() {
        // Putting the literal first makes a null field give false rather than a
        // NullPointerException; every check below follows the same pattern.
        return "phone".equals(field);
    }

    public boolean isDateOfBirth() {
        return "date_of_birth".equals(field);
    }

    public boolean isFirstName() {
        return "first_name".equals(field);
    }

    public boolean isLastName() {
        return "last_name".equals(field);
    }

    public boolean isCompany() {
        return "company".equals(field);
    }

    public boolean isDesignation() {
        return "designation".equals(field);
    }

    public boolean isStatus() {
        return "status".equals(field);
    }

    public boolean isAboutMe() {
        return "about".equals(field);
    }

    public boolean isLocations() {
        return "locations".equals(field);
    }

    public boolean isHomeLocation() {
        return "home_location".equals(field);
    }

    public boolean isProfileImage() {
        return "profile_image".equals(field);
    }
}
