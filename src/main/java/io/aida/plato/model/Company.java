package io.aida.plato.model;

import java.util.ArrayList;
import java.util.List;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * A company; users who list it add themselves to its user list when they are parsed.
 */
public class Company extends JsonModel {

    private final String name;
    private final String description;
    private final List<User> users = new ArrayList<>();

    public Company(JSONObject json) {
        super(json.toString());
        name = JsonUtils.getString(json, "name");
        description = JsonUtils.getString(json, "description", "");
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<User> getUsers() {
        return users;
    }
}
