/*
 * Builds a list of Language models from a JSON array, one per element, in array order.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class LanguageList extends ArrayList<Language> {

    public LanguageList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new Language(JsonUtils.getJSONObject(json, i)));
        }
    }
}
