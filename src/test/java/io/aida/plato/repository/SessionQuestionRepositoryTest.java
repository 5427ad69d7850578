/*
 * One test posts a question for session S1 and checks the stored body and the returned question.
 * The other shows that a guest or blank text is refused and nothing reaches the server.
 */
package io.aida.plato.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import io.aida.plato.LoginHelper;
import io.aida.plato.ServerTest;
import io.aida.plato.model.SessionQuestion;

import org.junit.Test;

public class SessionQuestionRepositoryTest extends ServerTest {

    @Test
    public void postsTheTrimmedQuestion() {
        assertTrue(signIn("+15550100", "1234"));
        SessionQuestionRepository repository = new SessionQuestionRepository(app, "FS_AGENDA", "S1", level);
        Got<SessionQuestion> got = new Got<SessionQuestion>();
        // Spaces around the text are trimmed before sending, so the stored title is "Why?".
        repository.postQuestion("  Why? ", got);
        got.await();

        assertTrue(got.success);
        JsonObject sent = stored(level.getJsonUrl("FS_AGENDA", "sessions/S1/questions")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Why?", sent.get("title").getAsString());
        assertEquals(LoginHelper.deviceId(app), sent.get("device_id").getAsString());
        // The returned question carries the id the server assigned to the stored record.
        assertTrue(got.data.toString().contains("\"id\":\"" + sent.get("id").getAsString() + "\""));
    }

    /** Blank text or nobody signed in: rejected without a request. */
    @Test
    public void rejectsBlankTextAndGuests() {
        SessionQuestionRepository repository = new SessionQuestionRepository(app, "FS_AGENDA", "S1", level);
        Got<SessionQuestion> guest = new Got<SessionQuestion>();
        repository.postQuestion("Why?", guest);
        // Read without await: the refusal for a guest is delivered before postQuestion returns.
        assertFalse(guest.success);
        assertTrue(signIn("+15550100", "1234"));
        Got<SessionQuestion> blank = new Got<SessionQuestion>();
        repository.postQuestion("   ", blank);
        // Whitespace-only text is refused even when signed in.
        assertFalse(blank.success);
        // Nothing stored under the URL shows that neither call sent a request.
        assertNull(stored(level.getJsonUrl("FS_AGENDA", "sessions/S1/questions")));
    }
}
