/*
 * Submits a rating for session S1 and checks that the server stored it under the session's ratings
 * URL and that the repository now keeps info for S1.
 */
package io.aida.plato.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.aida.plato.ServerTest;
import io.aida.plato.model.SessionRating;
import io.aida.plato.util.JsonUtils;

import org.junit.Test;

public class SessionRatingRepositoryTest extends ServerTest {

    @Test
    public void submitStoresTheRatingUnderItsSession() {
        assertTrue(signIn("+15550100", "1234"));
        SessionRatingRepository repository = new SessionRatingRepository(app, "FS_AGENDA", level);
        // There is no kept info before the first submit.
        assertNull(repository.getInfo("S1"));
        Got<String> got = new Got<String>();
        repository.submit(new SessionRating(JsonUtils.parse("{\"session_id\":\"S1\",\"rating\":4}")), got);
        got.await();

        assertTrue(got.success);
        assertEquals(4, stored(level.getJsonUrl("FS_AGENDA", "sessions/S1/ratings")).getAsJsonArray()
                .get(0).getAsJsonObject().get("rating").getAsInt());
        // After the submit, the kept info is found by session id.
        assertEquals("S1", repository.getInfo("S1").getItemId());
    }
}
