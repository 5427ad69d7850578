package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;

/**
 * Local copy of a quiz list.
 */
public class QuizStore extends BaseStore {

    public QuizStore(Context context, String id, Level level) {
        super(context, level, id, "quizzes");
    }
}
