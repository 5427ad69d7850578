package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A configured field of a job (its value goes into the job's additional_fields under the key).
 * data_type as for profile fields (1 single select, 2 multi select, 3 range, 4 date), and 5 numeric,
 * 6 location, 7 a select over the options of one of the user's own profile fields
 * ("user_property"); anything else is free text. A field of a group names it by group_id.
 */
public class JobField extends JsonModel {

    private static final int SINGLE_SELECT = 1;
    private static final int MULTI_SELECT = 2;
    private static final int RANGE = 3;
    private static final int DATE = 4;
    private static final int NUMERIC = 5;
    private static final int LOCATION = 6;
    private static final int USER_PROPERTY_SELECT = 7;

    private final String key;
    private final String label;
    private final int type;
    private final boolean required;
    private final boolean editable;
    private final String groupId;
    private final FieldOptionList options;
    private final Range range;
    private final ProfileField userProperty;

    public JobField(JSONObject json) {
        super(json.toString());
        key = JsonUtils.getString(json, "key");
        label = JsonUtils.getString(json, "label", "");
        type = JsonUtils.getInt(json, "data_type", 0);
        required = JsonUtils.getBoolean(json, "is_required", false);
        editable = JsonUtils.getBoolean(json, "is_editable", true);
        groupId = JsonUtils.getString(json, "group_id", "");
        options = new FieldOptionList(JsonUtils.getJSONArray(json, "options"));
        range = new Range(json);
        userProperty = new ProfileField(JsonUtils.getJSONObject(json, "user_property", new JSONObject()));
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isEditable() {
        return editable;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isSingleSelect() {
        return type == SINGLE_SELECT;
    }

    public boolean isMultiSelect() {
        return type == MULTI_SELECT;
    }

    public boolean isRange() {
        return type == RANGE;
    }

    public boolean isDate() {
        return type == DATE;
    }

    public boolean isNumeric() {
        return type == NUMERIC;
    }

    public boolean isLocation() {
        return type == LOCATION;
    }

    public boolean isUserPropertySelect() {
        return type == USER_PROPERTY_SELECT;
    }

    public FieldOptionList getOptions() {
        return options;
    }

    /**
     * Integer.MIN_VALUE when unbounded.
     */
    public int getMin() {
        return range.getMin();
    }

    /**
     * Integer.MAX_VALUE when unbounded.
     */
    public int getMax() {
        return range.getMax();
    }

    /**
     * The user's profile field whose options this field offers (those the user has).
     */
    public ProfileField getUserProperty() {
        return userProperty;
    }
}
