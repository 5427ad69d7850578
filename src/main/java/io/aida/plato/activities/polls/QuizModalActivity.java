/*
 * Builds the quiz form at runtime from the quiz JSON given in the extras. loadContent adds a label
 * for each question, then either a radio group or check boxes, and records the buttons in choices.
 * onActionClicked walks choices in display order and collects the checked answer ids in two
 * shapes: one sent to the server and one scored locally. The score is computed before submitting
 * but shown only once the server accepts. A failed submit re-enables the action for a retry.
 */
package io.aida.plato.activities.polls;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.model.Answer;
import io.aida.plato.model.AssessmentResult;
import io.aida.plato.model.Question;
import io.aida.plato.model.Quiz;
import io.aida.plato.model.QuizResult;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.repository.QuizResultRepository;
import io.aida.plato.repository.ResultCallback;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Answers one quiz (extras "level", "quiz" = its JSON): its questions (at most max_questions,
 * shuffled when jumble_questions), one answer each for a single-choice question, any number for
 * the others. The action posts the answers (QuizResultRepository) and then shows the score that
 * Quiz.score gives them. A closed quiz shows its questions without the action.
 */
public class QuizModalActivity extends ModalActivity {

    private Quiz quiz;
    private LinearLayout questionsView;
    private TextView message;
    /** Each question shown, with the buttons of its answers (each tagged with the answer id). */
    private final Map<Question, List<CompoundButton>> choices = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step reads this quiz, so it is parsed as soon as the activity is created.
        quiz = new Quiz(JsonUtils.parse(extras.getString("quiz")));
    }

    @Override
    public void findViews() {
        questionsView = (LinearLayout) findViewById(R.id.questions);
        message = (TextView) findViewById(R.id.message);
    }

    @Override
    public void loadContent() {
        // The bank is copied so that shuffling does not reorder the quiz's own list.
        List<Question> questions = new ArrayList<>(quiz.getQuestionBank());
        if (quiz.isJumbleQuestions()) {
            Collections.shuffle(questions);
        }
        // Only the first getQuestionCount questions are shown. With shuffling this is a random
        // subset: a bank of 10 with a count of 5 shows 5 of the 10 in random order.
        for (Question question : questions.subList(0, quiz.getQuestionCount())) {
            TextView text = new TextView(this);
            text.setText(question.getText());
            text.setPadding(0, 24, 0, 8);
            questionsView.addView(text);
            List<CompoundButton> buttons = new ArrayList<>();
            // A RadioGroup keeps single-choice answers exclusive. Answers of other questions are
            // check boxes added straight to the list view.
            RadioGroup group = question.isSingleChoice() ? new RadioGroup(this) : null;
            for (Answer answer : question.getAnswers()) {
                CompoundButton button = group != null ? new RadioButton(this) : new CheckBox(this);
                button.setText(answer.getText());
                // The tag holds the answer's identity, so submitting can send ids without looking
                // the answers up again.
                button.setTag(answer.getIdentity());
                // A closed quiz shows every answer disabled, making the form read-only.
                button.setEnabled(!quiz.isClosed());
                buttons.add(button);
                (group != null ? group : questionsView).addView(button);
            }
            if (group != null) {
                questionsView.addView(group);
            }
            // The LinkedHashMap keeps display order, so the answers are gathered in the order they
            // were shown.
            choices.put(question, buttons);
        }
        if (quiz.isClosed()) {
            hideActionButton();
            message.setText(translator.translate("quiz.labels.closed_message"));
        }
    }

    @Override
    protected void onActionClicked() {
        JsonBuilder answers = new JsonBuilder();
        JsonBuilder assessment = new JsonBuilder();
        for (Map.Entry<Question, List<CompoundButton>> entry : choices.entrySet()) {
            // A question with nothing checked still gets an entry, with an empty array.
            JSONArray chosen = new JSONArray();
            for (CompoundButton button : entry.getValue()) {
                if (button.isChecked()) {
                    chosen.put(button.getTag());
                }
            }
            String id = entry.getKey().getIdentity();
            answers.put(id, chosen);
            // Quiz.score reads a single choice from answer_text and the others from options.
            assessment.put(id, new JsonBuilder().put("options", chosen)
                    .put("answer_text", chosen.length() > 0 && entry.getKey().isSingleChoice() ? chosen.opt(0) : null).build());
        }
        // Scored locally from the same checked ids that are sent, so the score matches the
        // submitted answers.
        final int score = quiz.score(new AssessmentResult(new JsonBuilder().put("assessment_id", quiz.getIdentity())
                .put("assessment_answers", assessment.build()).build()));
        QuizResult result = new QuizResult(new JsonBuilder().put("quiz_id", quiz.getIdentity())
                .put("quiz_answers", answers.build()).build());
        new QuizResultRepository(this, quiz.getFeatureSelectionId(), level).submit(result, new ResultCallback<String>() {
            @Override
            public void onResult(boolean success, String data) {
                if (success) {
                    hideActionButton();
                    // The message is the translated label, a space, then the number; a score of 3
                    // shows "label 3".
                    message.setText(translator.translate("quiz.labels.score") + " " + score);
                } else {
                    ToastUtils.showError(QuizModalActivity.this, translator.translate("quiz.labels.submit_failed"));
                    // The action comes back with the form's answers unchanged, so the user can
                    // submit them again.
                    enableAction();
                }
            }
        });
    }

    @Override
    protected String getTitleText() {
        return quiz.getTitle();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.quiz;
    }
}
