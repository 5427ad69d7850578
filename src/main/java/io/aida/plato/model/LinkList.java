/*
 * A list of links, read from a JSON array in array order.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class LinkList extends ArrayList<Link> {
    public LinkList() {
    }

    public LinkList(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            this.add(new Link(JsonUtils.getJSONObject(jsonArray, i)));
        }
    }

    /**
     * Returns the link only when exactly one is present; an empty list or two or more links give
     * null.
     */
    public Link getSingle() {
        if (this.size() == 1) {
            return this.get(0);
        } else return null;
    }
}
