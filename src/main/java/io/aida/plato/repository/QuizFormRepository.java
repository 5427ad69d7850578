/*
 * Pair repository for quiz forms, stored in a QuizFormStore keyed by the organisation id from
 * LoginHelper and this repository's id. itemsPath returns an empty path whatever id it is given.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.LoginHelper;
import io.aida.plato.store.QuizFormStore;
import io.aida.plato.model.QuizForm;
import io.aida.plato.model.QuizFormList;
import io.aida.plato.repository.base.PairRepository;

public class QuizFormRepository extends PairRepository<QuizForm, QuizFormList> {

    public QuizFormRepository(Context context, String id, Level level) {
        super(context, id, level, new QuizFormStore(context, level, LoginHelper.organisationId(context, level), id), false, false);
    }

    @Override
    public String itemsPath(String id) {
        return "";
    }
}
