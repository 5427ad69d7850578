/*
 * Holds User models in a ModelList, built empty, from another collection, or with one User per
 * element of a JSON array in array order; copy() returns a new UserList over this one's elements.
 */
package io.aida.plato.model;

import io.aida.plato.components.list.ModelList;
import io.aida.plato.util.JsonUtils;

import java.util.Collection;

import org.json.JSONArray;

/**
 * A list of users (speakers, likers, contacts).
 */
public class UserList extends ModelList<User> {

    public UserList() {
    }

    public UserList(Collection<? extends User> users) {
        super(users);
    }

    public UserList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new User(JsonUtils.getJSONObject(json, i)));
        }
    }

    @Override
    public UserList copy() {
        return new UserList(this);
    }
}
