package io.aida.plato.model;

import org.json.JSONArray;

/**
 * A FAQ feature's entries (a JSON array); no collection before anything was loaded.
 */
public class FaqsData extends JsonModel {

    private final FaqCollection faqs;

    public FaqsData() {
        super(null);
        faqs = null;
    }

    public FaqsData(JSONArray json) {
        super(json.toString());
        faqs = new FaqCollection(json);
    }

    public FaqCollection getFaqs() {
        return faqs;
    }
}
