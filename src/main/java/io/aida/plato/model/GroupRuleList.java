/*
 * Builds GroupRule objects from a JSON array, in array order, for use by User.matchesAnyRule.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class GroupRuleList extends ArrayList<GroupRule> {
    public GroupRuleList() {
    }

    public GroupRuleList(JSONArray json) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            add(new GroupRule(JsonUtils.getJSONObject(json, i)));
        }
    }
}
