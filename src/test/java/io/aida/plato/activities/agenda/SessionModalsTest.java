/*
 * Covers a session's notes and questions screens, each reached from S2's screen through the intent
 * that its button starts. The note screen is torn down and rebuilt from the same intent to show
 * the note outlives the screen. A question typed with spaces around it must appear trimmed both in
 * the list and in the server store. A second user then reopens the questions with the same intent
 * and must see that question too.
 */
package io.aida.plato.activities.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.aida.plato.ServerTest;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.IntentBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A session's notes and questions, opened from the session's screen: the note is kept for the
 * session; a question is posted to the session and listed, and listed to whoever opens them later.
 */
public class SessionModalsTest extends ServerTest {

    @Test
    public void noteIsKeptAndQuestionIsPostedAndListed() throws Exception {
        serverConfig(AgendaFragmentTest.FEATURES);
        downloadConfig();
        assertTrue(signIn("+15550100", "1234"));
        FeatureItemModalActivity session = openSession("S2");

        session.findViewById(R.id.notes).performClick();
        // Robolectric records started activities without launching them, so the test takes the
        // intent and builds the notes screen itself.
        Intent notesIntent = nextScreen();
        ActivityController<SessionNotesModalActivity> notes = Robolectric.buildActivity(SessionNotesModalActivity.class, notesIntent).setup();
        ((EditText) notes.get().findViewById(R.id.note)).setText("Ask about batch sizes");
        // Running the whole teardown makes whatever the screen saves on the way out happen before
        // the reopen reads the note back.
        notes.pause().stop().destroy();
        SessionNotesModalActivity again = Robolectric.buildActivity(SessionNotesModalActivity.class, notesIntent).setup().get();
        assertEquals("Ask about batch sizes", ((EditText) again.findViewById(R.id.note)).getText().toString());

        session.findViewById(R.id.questions).performClick();
        Intent questionsIntent = nextScreen();
        SessionQuestionsModalActivity questions = open(questionsIntent);
        ((EditText) questions.findViewById(R.id.question)).setText("  Which GPUs?  ");
        questions.findViewById(R.id.send).performClick();
        LinearLayout asked = questions.findViewById(R.id.questions);
        waitUntil(() -> asked.getChildCount() == 1);
        assertEquals("Which GPUs?", ((TextView) asked.getChildAt(0)).getText().toString());
        // stored turns the app's URL for the session's questions into the store key, so the check
        // reads what the server actually kept.
        assertEquals("Which GPUs?", stored(level.getJsonUrl("FS_AGENDA", "sessions/S2/questions")).getAsJsonArray()
                .get(0).getAsJsonObject().get("title").getAsString());

        // Signing in as another user before reopening shows the list is loaded from the server,
        // not only from the first user's post.
        assertTrue(signIn("+15550111", "1234"));
        LinearLayout later = ((SessionQuestionsModalActivity) open(questionsIntent)).findViewById(R.id.questions);
        waitUntil(() -> later.getChildCount() == 1);
        assertEquals("Which GPUs?", ((TextView) later.getChildAt(0)).getText().toString());
    }

    private FeatureItemModalActivity openSession(String sessionId) {
        Intent intent = new Intent(app, FeatureItemModalActivity.class);
        new IntentBuilder(intent).put("level", level).put("feature_id", "FS_AGENDA").put("item_id", sessionId).build();
        FeatureItemModalActivity session = Robolectric.buildActivity(FeatureItemModalActivity.class, intent).setup().get();
        // The title text fills in only after the session has loaded, so the screen is returned
        // after that.
        waitUntil(() -> ((TextView) session.findViewById(R.id.title_text)).getText().length() > 0);
        return session;
    }
}
