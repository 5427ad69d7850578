package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * The answers of a quiz question, in the order given.
 */
public class AnswerList extends ArrayList<Answer> {

    public AnswerList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new Answer(JsonUtils.getJSONObject(json, i)));
        }
    }
}
