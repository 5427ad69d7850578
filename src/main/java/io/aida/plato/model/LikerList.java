/*
 * Lists users who liked something, built from JSON or from another collection, with
 * case-insensitive name filtering and merging by user id.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;

public class LikerList extends ArrayList<User> {

    public LikerList() {
        super();
    }

    public LikerList(Collection<? extends User> collection) {
        super(collection);
    }

    public LikerList(JSONArray likersJsonArray) {
        int length = likersJsonArray.length();
        for (int i = 0; i < length; i++) {
            this.add(new User(JsonUtils.getJSONObject(likersJsonArray, i)));
        }
    }

    public LikerList copy() {
        return new LikerList(this);
    }

    /**
     * Matches case-insensitive substrings of full names into a new list, keeping order. An empty
     * name matches every user, and name must not be null.
     */
    public LikerList filterByName(String name) {
        LikerList likerList = new LikerList();
        for (User liker : this) {
            if (liker.getFullName().toLowerCase().contains(name.toLowerCase())) {
                likerList.add(liker);
            }
        }
        return likerList;
    }

    /**
     * Adds each incoming user whose id is not yet present. Added users join this list at once, so
     * a repeated id within likers is added only once. Duplicates already in this list stay.
     */
    public void addUnique(LikerList likers) {
        for (User newLiker : likers) {
            boolean alreadyContainsId = false;
            for (User existingLiker : this) {
                if (existingLiker.getId().equals(newLiker.getId())) {
                    alreadyContainsId = true;
                    break;
                }
            }
            if (!alreadyContainsId) {
                this.add(newLiker);
            }
        }
    }
}
