package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * What a job's screens show as its heading: its title, or its job type's name when it has none.
 */
public class JobDetails {

    private final String title;

    public JobDetails(JSONObject job) {
        String typeName = JsonUtils.getString(JsonUtils.getJSONObject(job, "job_type", new JSONObject()), "name", "");
        title = JsonUtils.getString(job, "title", typeName);
    }

    public String getTitle() {
        return title;
    }
}
