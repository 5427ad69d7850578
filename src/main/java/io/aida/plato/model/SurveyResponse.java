/*
 * Parses a user's response to a survey: the survey id, the answers keyed by question id, a
 * completion flag and a seen flag. getAnswerFor turns one stored answer back into a Question.
 * forSurvey makes a blank response for a given survey.
 */
package io.aida.plato.model;

import java.util.Iterator;

import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyResponse extends BaseRecord {
    private final String surveyId;
    private final JSONObject answers;
    private final Boolean complete;

    public SurveyResponse(JSONObject obj) {
        super(obj.toString());
        surveyId = JsonUtils.getString(obj, "survey_id");
        answers = JsonUtils.getJSONObject(obj, "survey_answers", new JSONObject());
        complete = JsonUtils.getBoolean(obj, "is_complete", false);
        // A dirty value of 1, which is also the default when the key is missing, marks the
        // response seen; any other value marks it unseen.
        setSeen(JsonUtils.getInt(obj, "dirty", 1) == 1);
    }

    public JSONObject getAnswers() {
        return answers;
    }

    @Override
    public String getItemId() {
        return surveyId;
    }

    public Boolean isComplete() {
        return complete;
    }

    public Question getAnswerFor(String questionId) {

        Iterator<String> keys = answers.keys();
        try {
            // Scans the keys for an exact match and casts its value to JSONObject, so a value of
            // another type throws ClassCastException.
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals(questionId)) {
                    return new Question((JSONObject) answers.get(key));
                }
            }
        } catch (JSONException e) {
            // JSON read errors are rethrown as unchecked exceptions.
            throw new RuntimeException(e);
        }
        // When no key matches, the result is a Question built from empty JSON rather than null.
        return new Question(new JSONObject());
    }

    public static SurveyResponse forSurvey(String surveyId) {
        // The blank response has no answers and is not complete; with no dirty key, it counts as
        // seen.
        return new SurveyResponse(new JsonBuilder()
                .put("survey_id", surveyId)
                .put("survey_answers", new JSONObject())
                .build());
    }
}
