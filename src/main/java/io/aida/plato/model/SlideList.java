/*
 * Holds slides parsed in array order from JSON and can copy itself into a new SlideList.
 */
package io.aida.plato.model;

import io.aida.plato.components.list.ModelList;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class SlideList extends ModelList<Slide> {

    public SlideList() {

    }

    @Override
    public ModelList<Slide> copy() {
        SlideList copy = new SlideList();
        // The copy shares the same Slide objects, in the same order.
        copy.addAll(this);
        return copy;
    }

    public SlideList(JSONArray arr) {
        for (int i = 0, m = arr.length(); i < m; i++) {
            add(new Slide(JsonUtils.getJSONObject(arr, i)));
        }

    }
}
