package io.aida.plato.model;

import org.json.JSONObject;

/**
 * A quiz form of a feature selection.
 */
public class QuizForm extends JsonModel {

    public QuizForm(JSONObject json) {
        super(json.toString());
    }
}
