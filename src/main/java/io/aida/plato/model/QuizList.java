/*
 * A model list of quizzes, sorted by Quiz.compareTo (newest first) when built from a collection or
 * a JSON array. copy goes through the sorting constructor.
 */
package io.aida.plato.model;

import java.util.Collection;
import java.util.Collections;

import io.aida.plato.components.list.ModelList;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class QuizList extends ModelList<Quiz> {
    public QuizList() {
    }

    @Override
    public ModelList<Quiz> copy() {
        return new QuizList(this);
    }

    public QuizList(Collection<? extends Quiz> collection) {
        super(collection);
        Collections.sort(this);
    }

    public QuizList(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            this.add(new Quiz(JsonUtils.getJSONObject(jsonArray, i)));
        }
        Collections.sort(this);
    }

    /**
     * A linear scan that returns the first quiz with an equal identity, or null when none matches.
     */
    public Quiz findByIdentity(String identity) {
        for (Quiz quiz : this) {
            if (quiz.getIdentity().equals(identity)) {
                return quiz;
            }
        }
        return null;
    }
}
