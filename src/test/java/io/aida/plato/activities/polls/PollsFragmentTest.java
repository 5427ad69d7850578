/*
 * Tests the quiz lists and quiz screen on the stub data described below. Answering an open quiz
 * posts the choices and shows a score, a closed quiz refuses answers, and the user's own quiz list
 * grows on a pull and on a posted PostEvent. openList opens a feature in FeatureModalActivity and
 * waits for a filled, laid-out list; choose ticks answers by their text; pull calls the refresh
 * listener directly.
 */
package io.aida.plato.activities.polls;

import static io.aida.plato.activities.navigation.TopTabsNavigationActivityTest.features;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import io.aida.plato.ServerTest;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.fragments.FeatureModalActivity;
import io.aida.plato.components.fragments.FeatureNavigator;
import io.aida.plato.model.FeatureConfig;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;

import org.junit.Test;

/**
 * Quizzes of stubs/data: FS_QUIZ (in the group FS_GROUP) holds an open quiz with a single-, a multi- and a
 * negative-choice question and a closed one; user U1's own quizzes hold the open one.
 */
public class PollsFragmentTest extends ServerTest {

    @Test
    public void answeringAnOpenQuizPostsTheAnswersAndShowsTheScore() throws Exception {
        // The quizzes feature sits among the FeatureGroup feature's children, so it is reached
        // through that group.
        RecyclerView list = openList(downloadConfig().getFeatureList().getFeature("FeatureGroup").getChildren().getFeatures().getFeature("Quizzes"));
        // The open quiz is first and the closed quiz second.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Event trivia", text(list.getChildAt(0), R.id.title));
        list.getChildAt(0).performClick();
        // The row click started QuizModalActivity; open builds it from that intent.
        QuizModalActivity quiz = open(nextScreen());
        ViewGroup questions = quiz.findViewById(R.id.questions);
        // Every check box or radio button whose text is in this list gets checked, across all
        // questions.
        choose(questions, "Berlin", "Opening keynote", "Product roadmap", "Acme");
        click(quiz, R.id.action);
        // The message stays empty until the server has answered the post.
        waitUntil(() -> !text(quiz.findViewById(R.id.message)).isEmpty());
        // 2 (Berlin) + 1 + 1 (both talks) + 0 (a sponsor left out of the negative choice)
        assertEquals("Your score: 4", text(quiz.findViewById(R.id.message)));
        // Answers are stored per question id as arrays of option ids; the multi-choice question
        // keeps both options, in order.
        JsonArray results = stored(level.getJsonUrl("FS_QUIZ", "quizzes/Q_OPEN/quiz_results")).getAsJsonArray();
        JsonObject answers = results.get(0).getAsJsonObject().getAsJsonObject("quiz_answers");
        assertEquals("[\"QQ1A\"]", answers.get("QQ1").toString());
        assertEquals("[\"QQ2A\",\"QQ2B\"]", answers.get("QQ2").toString());
        assertEquals("[\"QQ3A\"]", answers.get("QQ3").toString());
    }

    @Test
    public void aClosedQuizCannotBeAnswered() throws Exception {
        RecyclerView list = openList(downloadConfig().getFeatureList().getFeature("FeatureGroup").getChildren().getFeatures().getFeature("Quizzes"));
        assertEquals("Closed", text(list.getChildAt(1), R.id.status));
        list.getChildAt(1).performClick();
        // Clicking a closed quiz's row shows a toast and starts no screen.
        assertEquals("This quiz is closed.", nextToast());
        assertNull(nextScreen());

        // opened all the same (e.g. after it closed), it has no action
        QuizModalActivity quiz = open(new android.content.Intent(app, QuizModalActivity.class).putExtra("level", level)
                .putExtra("quiz", stored(level.getJsonUrl("FS_QUIZ", "quizzes")).getAsJsonArray().get(1).toString()));
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.action).getVisibility());
        assertEquals("This quiz is closed.", text(quiz.findViewById(R.id.message)));
    }

    @Test
    public void myQuizzesAreRefreshedOnPullAndOnAQuizPost() throws Exception {
        // The home's third tab, after two coming-soon features, so that its page is built only when shown.
        serverConfig("{'features':[" + features(2) + ",{'id':'FS_MY_QUIZZES','key':'MyQuizzes','title':'My quizzes'}]}");
        downloadConfig();
        // Signed in, because this list comes from the user's own quizzes.
        signIn("+15550100", "1234");
        RecyclerView list = openThirdTab().findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());

        JsonArray quizzes = stored(level.getJsonUrl("FS_QUIZ", "quizzes")).getAsJsonArray();
        // A copy of the open quiz with a new identity and time is added to U1's stored quizzes;
        // the list keeps one row until it is refreshed.
        JsonObject added = quizzes.get(0).getAsJsonObject().deepCopy();
        added.addProperty("identity", "Q_NEW");
        added.addProperty("time", "2026-12-16T10:00:00.000Z");
        stored(level.getJsonUrl("users/U1/quizzes")).getAsJsonArray().add(added);
        pull((SwipeRefreshLayout) list.getParent());
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // Posting a PostEvent that carries a quiz with the type "Quiz" adds it to the list without
        // a pull, giving three rows.
        EventBus.getDefault().post(new PostEvent(quizzes.get(1).toString(), "Quiz"));
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** What a pull on the list does: SwipeRefreshLayout calls its listener. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // Reads the private mListener field of the support library's SwipeRefreshLayout; if that
        // field were renamed, this would throw NoSuchFieldException.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        idle();
    }

    private RecyclerView openList(FeatureConfig feature) throws Exception {
        FeatureModalActivity screen = open(FeatureNavigator.createIntent(app, level, feature));
        idle();
        RecyclerView list = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.list);
        // The adapter arrives asynchronously; the layout call then creates the row views that
        // getChildAt reads.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(list);
        return list;
    }

    private static void choose(ViewGroup group, String... texts) {
        // Recurses depth-first through nested groups; a text shared by several buttons checks each
        // of them.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CompoundButton && java.util.Arrays.asList(texts).contains(text(child))) {
                ((CompoundButton) child).setChecked(true);
            } else if (child instanceof ViewGroup) {
                choose((ViewGroup) child, texts);
            }
        }
    }
}
