package io.aida.plato.model;

import io.aida.plato.components.list.ModelList;
import io.aida.plato.util.JsonUtils;

import java.util.Collection;
import java.util.Collections;

import org.json.JSONArray;

public class SortedItemList extends ModelList<Poll2> {

    public SortedItemList() {
    }

    @Override
    public ModelList<Poll2> copy() {
        return new SortedItemList(this);
    }

    /**
     * Sorts after copying, so copy() also returns a list in Poll2's natural order rather than the
     * source's order.
     */
    public SortedItemList(Collection<? extends Poll2> collection) {
        super(collection);
        Collections.sort(this);
    }

    public SortedItemList(JSONArray itemResponse) {
        super();

        for (int j = 0; j < itemResponse.length(); j++) {
            add(new Poll2(JsonUtils.getJSONObject(itemResponse, j)));
        }
        Collections.sort(this);
    }

    /**
     * Linear scan that returns the first item with this id, or null when none matches.
     */
    public Poll2 findById(String id) {
        for (Poll2 item : this) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }
}
