/*
 * Reads one quiz answer from its JSON once, in the constructor, into final fields that the getters
 * return. Missing text becomes "", missing points become 0 and a missing "is_correct" becomes
 * false; identity is given no fallback, and the parent keeps the JSON string.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * One answer of a quiz question: {"identity", "text", "points", "is_correct"}.
 */
public class Answer extends JsonModel {

    private final String identity;
    private final String text;
    private final int points;
    private final boolean correct;

    public Answer(JSONObject json) {
        super(json.toString());
        identity = JsonUtils.getString(json, "identity");
        text = JsonUtils.getString(json, "text", "");
        points = JsonUtils.getInt(json, "points", 0);
        correct = JsonUtils.getBoolean(json, "is_correct", false);
    }

    public String getIdentity() {
        return identity;
    }

    public String getText() {
        return text;
    }

    public int getPoints() {
        return points;
    }

    public boolean isCorrect() {
        return correct;
    }
}
