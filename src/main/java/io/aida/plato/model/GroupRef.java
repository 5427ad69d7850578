/*
 * Holds a group's id parsed from JSON, with the raw JSON kept for toString and equals.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A reference to a user group, by id.
 */
public class GroupRef extends JsonModel {

    private final String id;

    public GroupRef(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
    }

    public String getId() {
        return id;
    }

    /**
     * Delegates to User.isInGroup, so User decides what membership means.
     */
    public boolean isMember(User user) {
        return user.isInGroup(this);
    }
}
