/*
 * Feeds a QuizList into card rows through BaseCardAdapter, which is given the same list. Each bind
 * translates the labels and styles the card. updateQuiz edits that shared list in place, re-sorts
 * it and refreshes every row. Taps go through the quiz each holder was last bound to: a closed
 * quiz whose questions stay hidden after closing only shows a toast, and any other quiz opens the
 * quiz screen with its JSON.
 */
package io.aida.plato.activities.polls;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import io.aida.plato.Level;
import io.aida.plato.activities.common.Translator;
import io.aida.plato.activities.common.ViewStyler;
import io.aida.plato.components.cards.BaseCardAdapter;
import io.aida.plato.components.cards.CardListener;
import io.aida.plato.components.events.ComponentEvent;
import io.aida.plato.model.Quiz;
import io.aida.plato.model.QuizList;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.ToastUtils;

import java.util.Arrays;
import java.util.Collections;

/**
 * The quizzes of a list, newest first: title, number of questions and whether it is closed. A tap
 * opens the quiz (QuizModalActivity); a closed quiz whose questions may not be seen after closing
 * only says so.
 */
public class PollsAdapter extends BaseCardAdapter<PollsAdapter.QuizHolder> {

    private final Context context;
    private final QuizList quizzes;
    private final Level level;
    private final ViewStyler styler;
    private final Translator translator;

    public PollsAdapter(Context context, QuizList quizzes, CardListener cardListener, View rootView, Level level) {
        super(context, level, quizzes, cardListener, rootView);
        this.context = context;
        this.quizzes = quizzes;
        this.level = level;
        this.styler = new ViewStyler(context, level);
        // Built once from the level and reused for the count, status and closed labels of every
        // row.
        this.translator = new Translator(context, level);
    }

    @Override
    public QuizHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuizHolder(LayoutInflater.from(context).inflate(R.layout.poll_item, parent, false));
    }

    @Override
    public void onBindViewHolder(QuizHolder holder, int position) {
        Quiz quiz = quizzes.get(position);
        holder.quiz = quiz;
        holder.title.setText(quiz.getTitle());
        // The count is shown as a number, a space and the translated label. For example, 5
        // questions with a label L show as "5 L", with no plural handling.
        holder.questions.setText(quiz.getQuestionCount() + " " + translator.translate("quiz.labels.questions"));
        holder.status.setText(translator.translate(quiz.isClosed() ? "quiz.labels.closed" : "quiz.labels.open"));
        // Status goes in the second list, so it is styled apart from the title and the count.
        styler.styleCard(holder.itemView, Arrays.asList(holder.title, holder.questions), Arrays.asList(holder.status));
    }

    /**
     * A quiz that changed (a "Quiz" post) replaces the one with its identity, or joins the list.
     */
    public void updateQuiz(Quiz quiz) {
        // Quizzes are matched by identity, not by object, so a newly parsed copy of a listed quiz
        // replaces it. indexOf then finds the old copy's slot. A quiz with no match is appended.
        Quiz old = quizzes.findByIdentity(quiz.getIdentity());
        if (old != null) {
            quizzes.set(quizzes.indexOf(old), quiz);
        } else {
            quizzes.add(quiz);
        }
        // The sort runs after both replace and add, so a changed quiz moves to its place in Quiz's
        // natural order. Because positions can shift, the whole list is refreshed rather than one
        // row.
        Collections.sort(quizzes);
        notifyDataSetChanged();
    }

    /**
     * Pull to refresh: asks the screens on the event bus (this list's among them) to load again.
     */
    public void refresh() {
        // This only posts an event; the actual reload is left to the subscribers that receive it.
        EventBus.getDefault().post(new ComponentEvent(null));
    }

    public class QuizHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView title;
        private final TextView questions;
        private final TextView status;
        /**
         * Set on each bind and read at tap time, so a recycled holder opens its current quiz.
         */
        private Quiz quiz;

        public QuizHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            questions = (TextView) itemView.findViewById(R.id.questions);
            status = (TextView) itemView.findViewById(R.id.status);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A closed quiz still opens when canViewAfterClosed allows it, and QuizModalActivity
            // then shows it read-only.
            if (quiz.isClosed() && !quiz.canViewAfterClosed()) {
                ToastUtils.show(context, translator.translate("quiz.labels.closed_message"));
                return;
            }
            Intent intent = new Intent(context, QuizModalActivity.class);
            new IntentBuilder(intent).put("level", level).put("quiz", quiz.toString()).build();
            context.startActivity(intent);
        }
    }
}
