/*
 * Keeps one session's questions as JSON text, each session under its own name.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;

/**
 * Local copy of one session's questions.
 */
public class SessionQuestionStore extends BaseStore {

    public SessionQuestionStore(Context context, String id, String sessionId, Level level) {
        // The session id goes into the name, so session "s1" with id "f" is stored as
        // "session_questions_s1_f".
        super(context, level, id, "session_questions_" + sessionId);
    }
}
