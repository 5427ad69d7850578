package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;

/**
 * Quiz results the server accepted, one row each.
 */
public class QuizResultStore extends RecordStore {

    public QuizResultStore(Context context, Level level, String organisationId, String id) {
        super(context, level, id, "quiz_results");
    }
}
