/*
 * Parses a JSON array of company documents into Document objects, one per element, in array order.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * A company's documents.
 */
public class DocumentCollection extends ArrayList<Document> {

    public DocumentCollection(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new Document(JsonUtils.getJSONObject(json, i)));
        }
    }
}
