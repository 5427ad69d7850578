/*
 * Holds sponsors sorted by their own compareTo, whether the list is built from another collection
 * or from a JSON array.
 */
package io.aida.plato.model;

import java.util.Collection;
import java.util.Collections;

import io.aida.plato.components.list.ModelList;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class SponsorList extends ModelList<Sponsor> {
    public SponsorList() {
    }

    @Override
    public ModelList<Sponsor> copy() {
        // The copy is built by the collection constructor and so is sorted again.
        return new SponsorList(this);
    }

    public SponsorList(Collection<? extends Sponsor> items) {
        super(items);
        Collections.sort(this);
    }

    public SponsorList(JSONArray arr) {
        for (int i = 0, m = arr.length(); i < m; i++) {
            add(new Sponsor(JsonUtils.getJSONObject(arr, i)));
        }
        Collections.sort(this);
    }
}
