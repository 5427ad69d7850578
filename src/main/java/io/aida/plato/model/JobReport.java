package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A report of the workforce feature ({id, name, group_ids}). It is for the users in one of its
 * groups, or for everyone when it names none. toString gives its JSON.
 */
public class JobReport extends JsonModel {

    private final String id;
    private final String name;
    private final List<String> groupIds = new ArrayList<>();

    public JobReport(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id");
        name = JsonUtils.getString(json, "name", "");
        JSONArray groups = JsonUtils.getJSONArray(json, "group_ids");
        for (int i = 0; i < groups.length(); i++) {
            groupIds.add(JsonUtils.getString(groups, i));
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isFor(User user) {
        if (groupIds.isEmpty()) {
            return true;
        }
        if (user == null) {
            return false;
        }
        for (String groupId : groupIds) {
            if (user.isInGroupWithId(groupId)) {
                return true;
            }
        }
        return false;
    }
}
