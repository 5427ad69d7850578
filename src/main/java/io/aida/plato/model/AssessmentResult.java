/*
 * Wraps one stored assessment result, with the assessment id as its item id. Answers default to an
 * empty object and completeness defaults to false. findAnswer turns the answer stored under a
 * question key into a ChoiceAnswer.
 */
package io.aida.plato.model;

import java.util.Iterator;

import io.aida.plato.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentResult extends BaseRecord {
    private final String assessmentId;
    private final JSONObject answers;
    private final Boolean complete;
    private boolean loaded = false;

    public AssessmentResult(JSONObject json) {
        super(json.toString());
        this.assessmentId = JsonUtils.getString(json, "assessment_id");
        this.answers = JsonUtils.getJSONObject(json, "assessment_answers", new JSONObject());
        this.complete = JsonUtils.getBoolean(json, "is_complete", false);
    }

    public JSONObject getAnswers() {
        return answers;
    }

    @Override
    public String getItemId() {
        return assessmentId;
    }

    public Boolean isComplete() {
        return complete;
    }

    /**
     * Scans the keys for an exact match. A missing key gives an answer built from an empty object
     * rather than null, and a matching value that is not a JSONObject fails the cast.
     * JSONException is rethrown unchecked.
     */
    public ChoiceAnswer findAnswer(String identity) {
        Iterator<String> keys = answers.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals(identity)) {
                    return new ChoiceAnswer((JSONObject) answers.get(key));
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return new ChoiceAnswer(new JSONObject());
    }
}
