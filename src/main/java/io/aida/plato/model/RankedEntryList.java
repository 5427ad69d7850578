/*
 * Lists ranked entries built from JSON or from a collection, with copying and filtering by name.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;

public class RankedEntryList extends ArrayList<RankedEntry> {
    public RankedEntryList() {
    }

    public RankedEntryList(Collection<? extends RankedEntry> collection) {
        super(collection);
    }

    public RankedEntryList(JSONArray json) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            add(new RankedEntry(JsonUtils.getJSONObject(json, i)));
        }
    }

    public RankedEntryList copy() {
        return new RankedEntryList(this);
    }

    /**
     * Keeps entries whose name contains the text, ignoring case, in their original order. For
     * example, "an" keeps "Anna" and "Dan". An empty string keeps all entries.
     */
    public RankedEntryList filterByName(String name) {
        RankedEntryList rankedEntries = new RankedEntryList();
        for (RankedEntry rankedEntry : this) {
            if (rankedEntry.getName().toLowerCase().contains(name.toLowerCase())) {
                rankedEntries.add(rankedEntry);
            }
        }
        return rankedEntries;
    }
}
