/*
 * Parses a note kept about another user: that user, the note text, contact tags and a category
 * number. The noted user's id serves as the item id.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class ProfileNote extends BaseRecord {

    private final User user;
    private final String notes;
    private final ContactTagList tags;

    private final int category;

    public ProfileNote(JSONObject profileNote) {
        super(profileNote.toString());
        // A missing "user" object yields a User built from an empty object, so getUser and
        // getItemId never meet a null user.
        user = new User(JsonUtils.getJSONObject(profileNote, "user", new JSONObject()));
        notes = JsonUtils.getString(profileNote, "notes");
        tags = new ContactTagList(JsonUtils.getJSONArray(profileNote, "tags"));
        // Category defaults to 1 when absent.
        category = JsonUtils.getInt(profileNote, "category", 1);
    }

    public User getUser() {
        return user;
    }

    public String getNotes() {
        return notes;
    }

    public int getCategory() {
        return category;
    }

    @Override
    public String getItemId() {
        return user.getId();
    }

    public ContactTagList getTags() {
        return tags;
    }
}
