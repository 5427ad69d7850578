package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A job form of the workforce feature: a customer's request for a new job, or a transition that
 * moves a job from one state to another (from_state_id, to_state_id). It names which configured
 * fields the worker (field_keys) and the customer (customer_field_keys) fill, and which fixed
 * sections each form shows (field_rules, customer_field_rules). toString gives its JSON.
 */
public class JobRequestConfig extends JsonModel {

    private final String id;
    private final String name;
    private final String buttonLabel;
    private final String confirmMessage;
    private final String customerConfirmMessage;
    private final String fromStateId;
    private final String toStateId;
    private final boolean current;
    private final boolean customerTransition;
    private final Set<String> fieldKeys;
    private final Set<String> customerFieldKeys;
    private final CustomerFieldConfigList fieldRules;
    private final CustomerFieldConfigList customerFieldRules;

    public JobRequestConfig(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        name = JsonUtils.getString(json, "name", "");
        buttonLabel = JsonUtils.getString(json, "button_label", name);
        confirmMessage = JsonUtils.getString(json, "confirm_message", "");
        customerConfirmMessage = JsonUtils.getString(json, "customer_confirm_message", "");
        fromStateId = JsonUtils.getString(json, "from_state_id", "");
        toStateId = JsonUtils.getString(json, "to_state_id", "");
        current = JsonUtils.getBoolean(json, "is_current", false);
        customerTransition = JsonUtils.getBoolean(json, "is_customer_transition", false);
        fieldKeys = keys(JsonUtils.getJSONArray(json, "field_keys"));
        customerFieldKeys = keys(JsonUtils.getJSONArray(json, "customer_field_keys"));
        fieldRules = new CustomerFieldConfigList(JsonUtils.getJSONArray(json, "field_rules"));
        customerFieldRules = new CustomerFieldConfigList(JsonUtils.getJSONArray(json, "customer_field_rules"));
    }

    private static Set<String> keys(JSONArray json) {
        Set<String> keys = new HashSet<>();
        for (int i = 0; i < json.length(); i++) {
            keys.add(JsonUtils.getString(json, i));
        }
        return keys;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The label of the button that opens the form; the name when none is set.
     */
    public String getButtonLabel() {
        return buttonLabel;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public String getCustomerConfirmMessage() {
        return customerConfirmMessage;
    }

    public String getFromStateId() {
        return fromStateId;
    }

    public String getToStateId() {
        return toStateId;
    }

    public boolean isCurrent() {
        return current;
    }

    /**
     * Whether the customer (not the worker) takes this transition.
     */
    public boolean isCustomerTransition() {
        return customerTransition;
    }

    /**
     * Those of the given fields that the worker fills in this form, in their order.
     */
    public JobFieldList selectFields(JobFieldList fields) {
        return select(fields, fieldKeys);
    }

    /**
     * Those of the given fields that the customer fills in this form, in their order.
     */
    public JobFieldList selectCustomerFields(JobFieldList fields) {
        return select(fields, customerFieldKeys);
    }

    private static JobFieldList select(JobFieldList fields, Set<String> keys) {
        JobFieldList selected = new JobFieldList();
        for (JobField field : fields) {
            if (keys.contains(field.getKey())) {
                selected.add(field);
            }
        }
        return selected;
    }

    public CustomerFieldConfigList getFieldRules() {
        return fieldRules;
    }

    public CustomerFieldConfigList getCustomerFieldRules() {
        return customerFieldRules;
    }
}
