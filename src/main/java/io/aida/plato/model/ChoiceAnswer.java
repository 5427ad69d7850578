/*
 * Holds one chosen answer: the option identities, each kept as the string form of its array
 * element, and an answer text.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.List;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceAnswer extends BaseRecord {
    private List<String> options;
    private final String answerText;

    public ChoiceAnswer(JSONObject json) {
        super(json.toString());
        final JSONArray array = JsonUtils.getJSONArray(json, "options");
        options = new ArrayList<>();
        // An element that fails to read is skipped rather than aborting the whole parse.
        for (int i = 0; i < array.length(); i++) {
            try {
                options.add(array.get(i).toString());
            } catch (JSONException e) {
                // Ignore
            }
        }
        this.answerText = JsonUtils.getString(json, "answer_text");
    }

    public List<String> getOptions() {
        return options;
    }

    public String getAnswerText() {
        return answerText;
    }

    /**
     * There is no item id; an answer is found through its question key in AssessmentResult.
     */
    @Override
    public String getItemId() {
        return null;
    }
}
