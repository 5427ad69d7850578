package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * The questions of a quiz or survey: {"questions": [QUESTION, ...]}.
 */
public class QuestionBank {

    private final QuestionList questions;

    public QuestionBank(JSONObject json) {
        questions = new QuestionList(JsonUtils.getJSONArray(json, "questions"));
    }

    public QuestionList getQuestions() {
        return questions;
    }
}
