package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A job of the workforce feature: its customer, location, schedule, amount, signature, state and
 * the values of its configured (additional) fields. toString gives the JSON it was built from.
 */
public class Job extends JsonModel {

    private final JSONObject json;
    private final String id;
    private final String customerName;
    private final String customerPhone;
    private final String customerEmail;
    private final Double amount;
    private final Date scheduledTime;
    private final String signatureUrl;
    private final JSONObject additionalFields;
    private final NamedItem state;

    public Job(JSONObject json) {
        super(json.toString());
        this.json = json;
        id = JsonUtils.getString(json, "id");
        customerName = JsonUtils.getString(json, "customer_name", "");
        customerPhone = JsonUtils.getString(json, "customer_phone", "");
        customerEmail = JsonUtils.getString(json, "customer_email", "");
        amount = JsonUtils.getDouble(json, "amount");
        scheduledTime = JsonUtils.getDate(json, "scheduled_time");
        signatureUrl = JsonUtils.getString(json, "signature_url", "");
        additionalFields = JsonUtils.getJSONObject(json, "additional_fields", new JSONObject());
        state = new NamedItem(JsonUtils.getJSONObject(json, "job_state", new JSONObject()));
    }

    public String getId() {
        return id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    /**
     * The address of the job's location ({lat, lng, address}); "" when it has none.
     */
    public String getLocation() {
        JSONObject location = JsonUtils.getJSONObject(json, "location", null);
        if (location != null) {
            return JsonUtils.getString(location, "address", "");
        }
        return JsonUtils.getString(json, "location", "");
    }

    /**
     * The description as the form writes it (localised_description.default_ln), else "description".
     */
    public String getDescription() {
        JSONObject localised = JsonUtils.getJSONObject(json, "localised_description", new JSONObject());
        return JsonUtils.getString(localised, "default_ln", JsonUtils.getString(json, "description", ""));
    }

    /**
     * null when the job has no amount.
     */
    public Double getAmount() {
        return amount;
    }

    /**
     * null when the job is not scheduled.
     */
    public Date getScheduledTime() {
        return scheduledTime;
    }

    public String getSignatureUrl() {
        return signatureUrl;
    }

    /**
     * The value of one configured field as text; "" when the job has none.
     */
    public String getFieldValue(String key) {
        if (!additionalFields.has(key) || additionalFields.isNull(key)) {
            return "";
        }
        return String.valueOf(additionalFields.opt(key));
    }

    /**
     * The job's field values with the given ones put over them (a new object; the job is unchanged).
     */
    public JSONObject mergeAdditionalFields(JSONObject values) {
        JSONObject merged = JsonUtils.parse(additionalFields.toString());
        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                merged.put(key, values.opt(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return merged;
    }

    /**
     * The state the job is in ({id, name}).
     */
    public NamedItem getState() {
        return state;
    }

    public JobDetails getDetails() {
        return new JobDetails(json);
    }
}
