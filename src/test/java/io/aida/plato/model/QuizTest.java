/*
 * Parses one quiz with a single-, a multi- and a negative-choice question once and scores many
 * answer sets against it. The score helper wraps an answers map, keyed by question identity, in an
 * AssessmentResult for quiz Q and returns Quiz.score. The last test rebuilds the quiz from its own
 * serialized JSON with max_questions replaced.
 */
package io.aida.plato.model;

import static org.junit.Assert.assertEquals;

import io.aida.plato.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Quiz's scoring rules on one quiz with a single-, a multi- and a negative-choice question.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * max_questions is -1, so the count is not capped here. Single-choice points are 2 and 0,
     * multi-choice points are 1, 3 and 0, and the negative-choice answers carry is_correct flags
     * instead of points.
     */
    private final Quiz quiz = new Quiz(JsonUtils.parse(("{'identity':'Q','max_questions':-1,'question_bank':{'questions':["
            + "{'identity':'S','question_type':'single_choice','answers':[{'identity':'S1','points':2},{'identity':'S2','points':0}]},"
            + "{'identity':'M','question_type':'multi_choice','answers':[{'identity':'M1','points':1},{'identity':'M2','points':3},{'identity':'M3','points':0}]},"
            + "{'identity':'N','question_type':'negative_choice','answers':[{'identity':'N1','text':'one','is_correct':true},"
            + "{'identity':'N2','text':'two','is_correct':true},{'identity':'N3','text':'three','is_correct':false}]}]}}").replace('\'', '"')));

    /**
     * Single choice is read from answer_text, and the other types are read from options.
     */
    private int score(String answers) {
        return quiz.score(new AssessmentResult(JsonUtils.parse(("{'assessment_id':'Q','assessment_answers':" + answers + "}").replace('\'', '"'))));
    }

    @Test
    public void singleChoiceScoresTheChosenAnswersPointsAndMultiChoiceAddsEachChosenOne() {
        assertEquals(2, score("{'S':{'answer_text':'S1'}}"));
        assertEquals(0, score("{'S':{'answer_text':'S2'}}"));
        // A single-choice question ignores options, so this answer scores nothing.
        assertEquals(0, score("{'S':{'options':['S1']}}"));
        // M1 plus M2 gives 1 + 3 = 4.
        assertEquals(4, score("{'M':{'options':['M1','M2']}}"));
        assertEquals(3, score("{'M':{'options':['M2','M3']}}"));
    }

    @Test
    public void negativeChoiceScoresOneOnlyWhenNoCorrectAnswerIsLeftOut() {
        assertEquals(1, score("{'N':{'options':['N1','N2']}}"));
        // Adding the incorrect N3 still scores 1, because only leaving out a correct answer loses
        // the point.
        assertEquals(1, score("{'N':{'options':['N1','N2','N3']}}"));
        assertEquals(0, score("{'N':{'options':['N1']}}"));
        // the answers' texts are no answer ids
        assertEquals(0, score("{'N':{'options':['one','two']}}"));
        // S1 gives 2, M1 gives 1 and both correct N answers in either order give 1, for a total of
        // 4.
        assertEquals(4, score("{'S':{'answer_text':'S1'},'M':{'options':['M1']},'N':{'options':['N2','N1']}}"));
    }

    @Test
    public void questionCountIsCappedByMaxQuestions() {
        assertEquals(3, quiz.getQuestionCount());
        // toString yields JSON with double quotes, so replacing the text sets max_questions. A cap
        // of 2 cuts three questions to 2, while 9 leaves all 3.
        assertEquals(2, new Quiz(JsonUtils.parse(quiz.toString().replace("\"max_questions\":-1", "\"max_questions\":2"))).getQuestionCount());
        assertEquals(3, new Quiz(JsonUtils.parse(quiz.toString().replace("\"max_questions\":-1", "\"max_questions\":9"))).getQuestionCount());
    }
}
