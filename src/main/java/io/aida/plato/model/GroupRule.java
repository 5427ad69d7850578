/*
 * Parses a rule that links a source group to a target group, with an optional comparison that
 * User.matchesAnyRule checks before accepting a match.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class GroupRule extends JsonModel {
    private final String name;
    private final String id;
    private final Comparison comparison;
    private final GroupRef fromGroup;
    private final GroupRef toGroup;

    public GroupRule(JSONObject json) {
        super(json.toString());
        name = JsonUtils.getString(json, "name");
        id = JsonUtils.getString(json, "id");
        // The comparison is null when the key is absent, and matchesAnyRule treats null as "no
        // comparison needed".
        comparison = JsonUtils.getJSONObject(json, "comparison", null) == null ? null : new Comparison(JsonUtils.getJSONObject(json, "comparison", null));
        // A missing group object becomes a GroupRef built from an empty object, so getFromGroup
        // and getToGroup never return null.
        fromGroup = new GroupRef(JsonUtils.getJSONObject(json, "from_group", new JSONObject()));
        toGroup = new GroupRef(JsonUtils.getJSONObject(json, "to_group", new JSONObject()));

    }

    public Comparison getComparison() {
        return comparison;
    }

    public GroupRef getFromGroup() {
        return fromGroup;
    }

    public GroupRef getToGroup() {
        return toGroup;
    }

}
