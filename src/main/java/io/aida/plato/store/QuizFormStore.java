/*
 * Keeps quiz forms as RecordStore rows, each with record id, time and synced flag, under
 * "quiz_forms_" plus id.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;

/**
 * Quiz forms, one row each.
 */
public class QuizFormStore extends RecordStore {

    public QuizFormStore(Context context, Level level, String organisationId, String id) {
        super(context, level, id, "quiz_forms");
    }
}
