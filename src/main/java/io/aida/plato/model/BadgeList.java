package io.aida.plato.model;

import io.aida.plato.components.list.ModelList;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class BadgeList extends ModelList<Badge> {
    public BadgeList() {
    }

    /**
     * The copy is shallow: a new list holding the same Badge objects, in the same order.
     */
    @Override
    public ModelList<Badge> copy() {
        BadgeList list = new BadgeList();
        list.addAll(this);
        return list;
    }

    public BadgeList(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            this.add(new Badge(JsonUtils.getJSONObject(jsonArray, i)));
        }
    }
}
