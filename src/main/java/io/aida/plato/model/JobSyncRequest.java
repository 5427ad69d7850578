package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A job moved through a transition, to be sent to the server: "job" (the job as the form left it,
 * with its new state), "job_transition", "signature_path" (a local PNG, or none) and "item_id"
 * (the job's id). toString gives that JSON, so a request can be kept and sent later.
 */
public class JobSyncRequest extends JsonModel {

    private final JSONObject criteria;

    public JobSyncRequest(JSONObject criteria) {
        super(criteria.toString());
        this.criteria = criteria;
    }

    public JSONObject getJob() {
        return JsonUtils.getJSONObject(criteria, "job", new JSONObject());
    }

    public JSONObject getJobTransition() {
        return JsonUtils.getJSONObject(criteria, "job_transition", new JSONObject());
    }

    /**
     * null when no signature was drawn.
     */
    public String getSignaturePath() {
        return JsonUtils.getString(criteria, "signature_path", null);
    }

    public String getItemId() {
        return JsonUtils.getString(criteria, "item_id");
    }
}
