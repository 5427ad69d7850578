/*
 * Parses contact tags from a JSON array and can write them back out as one.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The contact tags of a feature, or those put on one contact.
 */
public class ContactTagList extends ArrayList<ContactTag> {

    public ContactTagList() {
    }

    public ContactTagList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new ContactTag(JsonUtils.getJSONObject(json, i)));
        }
    }

    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        for (ContactTag tag : this) {
            // Parses each tag's toString text back into JSON, so the output follows the list's
            // order.
            array.put(JsonUtils.parse(tag.toString()));
        }
        return array;
    }
}
