/*
 * Base repository for the quiz list at the quizzes endpoint, cached in a QuizStore for this id and
 * level. The constructor also creates its own AttendeeStore and DataLoader for the same level.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.store.QuizStore;
import io.aida.plato.model.QuizList;
import io.aida.plato.repository.base.BaseRepository;

public class QuizRepository extends BaseRepository<QuizList> {

    private final AttendeeStore attendeeStore;
    private final DataLoader dataLoader;

    public QuizRepository(Context context, String id, Level level) {
        super(context, id, level, new QuizStore(context, id, level));
        attendeeStore = new AttendeeStore(context, level);
        dataLoader = new DataLoader(context, level);
    }

    @Override
    protected String endpointSegment() {
        return "quizzes";
    }
}
