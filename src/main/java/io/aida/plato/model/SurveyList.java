/*
 * Holds surveys sorted in Survey's natural order, whether built from JSON or from a collection,
 * and finds one by id.
 */
package io.aida.plato.model;

import io.aida.plato.components.list.ModelList;
import io.aida.plato.util.JsonUtils;

import java.util.Collection;
import java.util.Collections;

import org.json.JSONArray;

public class SurveyList extends ModelList<Survey> {

    public SurveyList() {
    }

    @Override
    public ModelList<Survey> copy() {
        return new SurveyList(this);
    }

    /**
     * Sorts after copying, so copy() also returns a list in Survey's natural order rather than the
     * source's order.
     */
    public SurveyList(Collection<? extends Survey> collection) {
        super(collection);
        Collections.sort(this);
    }

    public SurveyList(JSONArray itemResponse) {
        super();

        // Surveys are added in array order and then sorted once at the end.
        for (int j = 0; j < itemResponse.length(); j++) {
            add(new Survey(JsonUtils.getJSONObject(itemResponse, j)));
        }
        Collections.sort(this);
    }

    /**
     * Scans the list and returns the first survey whose id equals the argument, or null when none
     * does or the list is empty.
     */
    public Survey findById(String id) {
        for (Survey item : this) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }
}
