package io.aida.plato.model;

import java.util.List;

import org.json.JSONArray;

/**
 * The FAQ entries, ordered by position; an entry's sub-entries are its "faq_sections".
 */
public class FaqCollection {

    private final ContentSectionList items;

    public FaqCollection(JSONArray json) {
        items = new ContentSectionList(json, "faq");
    }

    public List<ContentSection> getItems() {
        return items;
    }
}
