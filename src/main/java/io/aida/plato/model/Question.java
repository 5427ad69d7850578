package io.aida.plato.model;

import java.util.ArrayList;
import java.util.List;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question extends BaseRecord {

    private final String answerText;
    private List<String> options;
    private final String identity;
    private final String text;
    private final String questionType;
    private final AnswerList answers;

    public Question(JSONObject obj) {
        super(obj.toString());
        JSONArray optionsArray = JsonUtils.getJSONArray(obj, "options");
        options = new ArrayList<String>();
        // Each option is stored as its toString. Elements that throw JSONException are skipped, so
        // option indices can shift.
        for (int i=0; i<optionsArray.length(); i++) {
            try {
                options.add(optionsArray.get(i).toString());
            } catch (JSONException e) {
                // ignore this option
            }
        }
        answerText = JsonUtils.getString(obj, "answer_text");
        // A quiz question: its id, text, type and the answers to choose from.
        identity = JsonUtils.getString(obj, "identity");
        text = JsonUtils.getString(obj, "question", "");
        questionType = JsonUtils.getString(obj, "question_type", "");
        answers = new AnswerList(JsonUtils.getJSONArray(obj, "answers"));
    }

    public String getIdentity() {
        return identity;
    }

    public String getText() {
        return text;
    }

    public AnswerList getAnswers() {
        return answers;
    }

    /**
     * One answer may be chosen; it scores its points.
     */
    public boolean isSingleChoice() {
        return "single_choice".equals(questionType);
    }

    /**
     * Several answers may be chosen; each scores its points.
     */
    public boolean isMultiChoice() {
        return "multi_choice".equals(questionType);
    }

    /**
     * Several answers may be chosen; one point when every correct answer was chosen.
     */
    public boolean isNegativeChoice() {
        return "negative_choice".equals(questionType);
    }

    /**
     * The points of the answer with this identity; 0 when there is none.
     */
    public int getPoints(String answerIdentity) {
        for (Answer answer : answers) {
            if (answer.getIdentity().equals(answerIdentity)) {
                return answer.getPoints();
            }
        }
        return 0;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getAnswerText() {
        return answerText;
    }

    /**
     * Questions carry no item id.
     */
    @Override
    public String getItemId() {
        return null;
    }
}
