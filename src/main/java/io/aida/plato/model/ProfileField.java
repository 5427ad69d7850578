package io.aida.plato.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An additional profile field that the app asks users for. Its value is kept in the user's
 * additional_fields under the field's key. Types: 0 text, 1 single select, 2 multi select,
 * 3 range, 4 date; negative types are the fixed entries of the profile page.
 */
public class ProfileField extends JsonModel {

    private static final int SINGLE_SELECT = 1;
    private static final int MULTI_SELECT = 2;
    private static final int RANGE = 3;
    private static final int DATE = 4;

    private final String key;
    private final String label;
    private final String title;
    private final int type;
    private final boolean mandatory;
    private final boolean editable;
    private final List<NamedItem> options = new ArrayList<>();
    private final Range range;
    private final List<DependentOption> conditions = new ArrayList<>();

    public ProfileField(JSONObject json) {
        super(json.toString());
        key = JsonUtils.getString(json, "key");
        label = JsonUtils.getString(json, "label", "");
        title = JsonUtils.getString(json, "name", label);
        type = JsonUtils.getInt(json, "data_type", 0);
        mandatory = JsonUtils.getBoolean(json, "is_mandatory", false);
        editable = JsonUtils.getBoolean(json, "is_editable", true);
        JSONArray optionsJson = JsonUtils.getJSONArray(json, "options");
        for (int i = 0; i < optionsJson.length(); i++) {
            options.add(new NamedItem(JsonUtils.getJSONObject(optionsJson, i)));
        }
        range = new Range(json);
        JSONArray conditionsJson = JsonUtils.getJSONArray(json, "dependent_options");
        for (int i = 0; i < conditionsJson.length(); i++) {
            conditions.add(new DependentOption(JsonUtils.getJSONObject(conditionsJson, i)));
        }
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The caption of a profile menu row: its "name" (the profile's own rows), else its label.
     */
    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isEditable() {
        return editable;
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

    public List<NamedItem> getOptions() {
        return options;
    }

    public int getMin() {
        return range.getMin();
    }

    public int getMax() {
        return range.getMax();
    }

    /** Shown only when another field has one of the values its dependent options name. */
    public boolean isConditional() {
        return !conditions.isEmpty();
    }

    public boolean dependsOn(ProfileField other) {
        for (DependentOption condition : conditions) {
            if (condition.getDependentOnFieldId() != null && condition.getDependentOnFieldId().equals(other.getKey())) {
                return true;
            }
        }
        return false;
    }

    /** True when unconditional, or when a field it depends on has one of the named values. */
    public boolean matchesConditions(Map<String, String> fieldValues) {
        if (conditions.isEmpty()) {
            return true;
        }
        for (DependentOption condition : conditions) {
            String value = fieldValues.get(condition.getDependentOnFieldId());
            if (value != null && value.equals(condition.getValue())) {
                return true;
            }
        }
        return false;
    }
}
