package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

/**
 * The questions of a question bank, in the order given.
 */
public class QuestionList extends ArrayList<Question> {

    public QuestionList(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            add(new Question(JsonUtils.getJSONObject(json, i)));
        }
    }
}
