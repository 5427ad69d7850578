/*
 * Reads a vote as the chosen option id and the poll's identity. getItemId returns the poll
 * identity, not the option id.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class PollVote extends BaseRecord {
    private final String pollOptionId;
    private final String pollIdentity;

    public PollVote(JSONObject response) {
        super(response.toString());
        pollOptionId = JsonUtils.getString(response, "poll_option_id");
        pollIdentity = JsonUtils.getString(response, "poll_identity");
    }

    public String getPollOptionId() {
        return pollOptionId;
    }

    @Override
    public String getItemId() {
        return pollIdentity;
    }
}
