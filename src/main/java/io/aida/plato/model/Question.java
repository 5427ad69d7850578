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
