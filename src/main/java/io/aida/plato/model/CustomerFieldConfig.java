package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A rule that turns on one of a job form's fixed sections ({"field": name, "is_required": bool}).
 * field is one of customer_name, customer_email, customer_phone, location, job_type, description,
 * scheduled_time, amount, signature.
 */
public class CustomerFieldConfig extends JsonModel {

    private final String field;
    private final boolean required;

    public CustomerFieldConfig(JSONObject json) {
        super(json.toString());
        field = JsonUtils.getString(json, "field", "");
        required = JsonUtils.getBoolean(json, "is_required", false);
    }

    public String getField() {
        return field;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean hasCustomerName() {
        return field.equals("customer_name");
    }

    public boolean hasCustomerEmail() {
        return field.equals("customer_email");
    }

    public boolean hasCustomerPhone() {
        return field.equals("customer_phone");
    }

    public boolean hasLocation() {
        return field.equals("location");
    }

    public boolean hasJobType() {
        return field.equals("job_type");
    }

    public boolean hasDescription() {
        return field.equals("description");
    }

    public boolean hasScheduledTime() {
        return field.equals("scheduled_time");
    }

    public boolean hasAmount() {
        return field.equals("amount");
    }

    public boolean hasSignature() {
        return field.equals("signature");
    }
}
