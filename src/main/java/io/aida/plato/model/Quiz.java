/*
 * Reads a quiz definition from JSON, using defaults for missing fields: -1 for no question limit,
 * false for the flags and an empty question bank. score walks the question bank, looks up each
 * question's answer in an AssessmentResult and adds points by question type. getQuestionCount caps
 * the number of questions at maxQuestions. compareTo orders quizzes by time so that sorted lists
 * put the newest first.
 */
package io.aida.plato.model;

import java.util.Date;
import java.util.List;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

/**
 * Quizzes compare only with other Quiz objects, ordered by time.
 */
public class Quiz extends JsonModel implements Comparable{
    private final String identity;
    private final String title;
    private final String description;
    private final String featureSelectionId;
    private final Cover cover;
    private final int maxQuestions;
    private final boolean jumbleQuestions;
    private final boolean isClosed;
    private final Boolean canViewAfterClosed;
    private final Boolean showCorrectAnswers;
    private final QuestionBank questionBank;
    private final Date time;

    public Quiz(JSONObject json) {
        super(json.toString());
        this.identity = JsonUtils.getString(json, "identity");
        this.title = JsonUtils.getString(json, "title");
        this.description = JsonUtils.getString(json, "description");
        this.featureSelectionId = JsonUtils.getString(json, "feature_selection_id", "");
        this.cover = new Cover(JsonUtils.getJSONArray(json, "cover"));
        // -1 stands for no limit, and getQuestionCount relies on that value.
        this.maxQuestions = JsonUtils.getInt(json, "max_questions", -1);
        this.jumbleQuestions = JsonUtils.getBoolean(json, "jumble_questions", false);
        this.isClosed = JsonUtils.getBoolean(json, "is_closed", false);
        this.canViewAfterClosed = JsonUtils.getBoolean(json, "can_view_after_closed", false);
        this.showCorrectAnswers = JsonUtils.getBoolean(json, "show_correct_answers", false);
        this.questionBank = new QuestionBank(JsonUtils.getJSONObject(json, "question_bank", new JSONObject()));
        this.time = JsonUtils.getDate(json, "time");
    }

    /**
     * Each of the three question types is scored in its own way. A question of none of these types
     * adds nothing.
     */
    public int score(AssessmentResult assessmentResult) {
        int score = 0;
        for (Question question : questionBank.getQuestions()) {
            ChoiceAnswer chosenAnswer = assessmentResult.findAnswer(question.getIdentity());
            List<String> chosenOptions = chosenAnswer.getOptions();
            String answerText = chosenAnswer.getAnswerText();
            AnswerList answerList = question.getAnswers();
            // Single choice adds the points of the answer whose identity equals the answer text.
            // No text or no match adds 0.
            if (question.isSingleChoice()) {
                int points = 0;
                for (Answer answer : answerList) {
                    if (answerText != null) {
                        if (answerText.equals(answer.getIdentity())) {
                            points = answer.getPoints();
                        }
                    }
                }
                score += points;
            } else if (question.isMultiChoice()) {
                for (String identity : chosenOptions) {
                    score += question.getPoints(identity);
                }
            } else if (question.isNegativeChoice()) {
                // one point only when no correct answer was left unchosen
                boolean currentCorrect = false;
                // A correct answer missing from the chosen options blocks the point, while chosen
                // wrong options cost nothing here. E.g. correct A and B with A and C chosen: B is
                // unchosen, so no point is added.
                for (Answer answer : answerList) {
                    if (!chosenOptions.contains(answer.getIdentity())) {
                        if (answer.isCorrect()) {
                            currentCorrect = true;
                        }
                    }
                }
                if (!currentCorrect) {
                    ++score;
                }
            }
        }
        return score;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The quiz feature (feature selection) the quiz belongs to.
     */
    public String getFeatureSelectionId() {
        return featureSelectionId;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public String getIdentity() {
        return identity;
    }

    public QuestionList getQuestionBank() {
        return questionBank.getQuestions();
    }

    public Date getTime() {
        return time;
    }

    // newer quizzes sort first
    @Override
    public int compareTo(Object o) {
        if ((o).getClass().equals(Quiz.class)) {
            final Quiz other = (Quiz) o;
            // An earlier time returns 1 and a later one returns -1; e.g. this quiz at 9:00 against
            // one at 10:00 gives 1. An argument not exactly of class Quiz, subclasses included,
            // throws.
            return getTime().equals(other.getTime()) ? 0 : getTime().before(other.getTime()) ? 1 : -1;
        } else throw new RuntimeException("Incompatible comparison");
    }

    public int getMaxQuestions() {
        return maxQuestions;
    }

    public Boolean canViewAfterClosed() {
        return canViewAfterClosed;
    }

    public Boolean showCorrectAnswers() {
        return showCorrectAnswers;
    }

    public boolean isJumbleQuestions() {
        return jumbleQuestions;
    }

    public int getQuestionCount() {
        // Example: a bank of 10 questions with max 5 gives 5, while max 12 or -1 gives 10 and max
        // 0 gives 0.
        if (getMaxQuestions() == -1 || getMaxQuestions() > getQuestionBank().size()) {
            return getQuestionBank().size();
        } else {
            return getMaxQuestions();
        }
    }
}
