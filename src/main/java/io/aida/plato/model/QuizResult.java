/*
 * Parses a stored quiz answer record: the quiz id, the quiz_answers object, and a database id
 * passed to setRecordId with -1 as the fallback. getItemId returns the quiz id, which ties the
 * record to its quiz.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * The answers given to one quiz: question id to the chosen answers.
 */
public class QuizResult extends BaseRecord {
    private final String quizId;
    private final JSONObject answers;

    public QuizResult(JSONObject json) {
        super(json.toString());
        quizId = JsonUtils.getString(json, "quiz_id");
        answers = JsonUtils.getJSONObject(json, "quiz_answers", new JSONObject());
        setRecordId(JsonUtils.getLong(json, "database_id", -1L));
    }

    public String getQuizId() {
        return quizId;
    }

    public JSONObject getAnswers() {
        return answers;
    }

    @Override
    public String getItemId() {
        return quizId;
    }
}
