/*
 * Holds announcements parsed from a JSON array in array order and finds one by identity. copy
 * returns a new list holding the same Announcement objects, so adding to or removing from the copy
 * leaves this list untouched.
 */
package io.aida.plato.model;

import io.aida.plato.components.list.ModelList;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class AnnouncementList extends ModelList<Announcement> {
    public AnnouncementList() { super(); }

    @Override
    public ModelList<Announcement> copy() {
        AnnouncementList list = new AnnouncementList();
        list.addAll(this);
        return list;
    }

    public AnnouncementList(JSONArray response) {
        super();
        for(int i = 0, l = response.length(); i < l; i++) {
            this.add(new Announcement(JsonUtils.getJSONObject(response, i)));
        }
    }

    public Announcement findByIdentity(String identity) {
        for (Announcement announcement : this) {
            // Returns the first announcement whose identity matches, or null when none does.
            if (announcement.getIdentity().equals(identity)) {
                return announcement;
            }
        }
        return null;
    }
}
