/*
 * Builds ContentSection objects from a JSON array, all sharing one key, then sorts them.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

public class ContentSectionList extends ArrayList<ContentSection> {
    public ContentSectionList() {
    }

    public ContentSectionList(JSONArray json, String key) {
        for (int i = 0; i < json.length(); i++) {
            add(new ContentSection(JsonUtils.getJSONObject(json, i), key));
        }
        // Sorting uses ContentSection's natural order, so the list order can differ from the
        // array's order.
        Collections.sort(this);
    }

}
