/*
 * Signs in, submits a quiz result and waits for it, then reads what the test server stored under
 * the quiz's results URL. It also checks that the repository keeps the result locally by quiz id.
 */
package io.aida.plato.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import io.aida.plato.LoginHelper;
import io.aida.plato.ServerTest;
import io.aida.plato.model.QuizResult;
import io.aida.plato.util.JsonUtils;

import org.junit.Test;

public class QuizResultRepositoryTest extends ServerTest {

    @Test
    public void submitSendsTheAnswersAndKeepsTheResult() {
        assertTrue(signIn("+15550100", "1234"));
        QuizResultRepository repository = new QuizResultRepository(app, "FS_QUIZZES", level);
        Got<String> got = new Got<String>();
        repository.submit(new QuizResult(JsonUtils.parse("{\"quiz_id\":\"Q1\",\"quiz_answers\":{\"q1\":[\"a\",\"b\"]}}")), got);
        got.await();

        assertTrue(got.success);
        // The results URL is built from the quiz id, so Q1's result lands in the array at
        // quizzes/Q1/quiz_results.
        JsonObject sent = stored(level.getJsonUrl("FS_QUIZZES", "quizzes/Q1/quiz_results")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Q1", sent.get("quiz_id").getAsString());
        // The answer list for q1 is sent unchanged as a JSON array.
        assertEquals("[\"a\",\"b\"]", sent.getAsJsonObject("quiz_answers").get("q1").toString());
        // submit adds the device id, which the input did not contain.
        assertEquals(LoginHelper.deviceId(app), sent.get("device_id").getAsString());
        assertEquals("Q1", repository.getInfo("Q1").getQuizId());
        // A quiz that was never submitted has no kept info.
        assertNull(repository.getInfo("Q2"));
    }
}
