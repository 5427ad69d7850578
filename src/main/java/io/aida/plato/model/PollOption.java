/*
 * Parses one poll answer into its text, id and vote count, where a missing votes key counts as
 * zero. The values are read once and never change.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class PollOption extends JsonModel {
    private final String option;
    private final int votes;
    private final String id;

    public PollOption(JSONObject response) {
        super(response.toString());
        option = JsonUtils.getString(response, "option");
        id = JsonUtils.getString(response, "id");
        votes = JsonUtils.getInt(response, "votes", 0);
    }

    public int getVotes() {
        return votes;
    }

    public String getOption() {
        return option;
    }

    public String getId() {
        return id;
    }
}
