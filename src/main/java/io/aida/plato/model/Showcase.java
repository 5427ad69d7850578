package io.aida.plato.model;

import org.json.JSONArray;

/**
 * The showcases of a feature selection, kept as the platform sent them.
 */
public class Showcase extends JsonModel {

    public Showcase(JSONArray showcases) {
        super(showcases.toString());
    }
}
