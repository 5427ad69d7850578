/*
 * Adds a quiz form, replaces it by id with a given timestamp and deletes it, all through
 * QuizFormRepository's local list.
 */
package io.aida.plato.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.aida.plato.ServerTest;
import io.aida.plato.model.QuizForm;
import io.aida.plato.util.JsonUtils;

import org.junit.Test;

public class QuizFormRepositoryTest extends ServerTest {

    /** Quiz forms live on the device only (sync off): added, replaced by id at a given time, deleted. */
    @Test
    public void keepsFormsByIdWithTheirTime() {
        QuizFormRepository repository = new QuizFormRepository(app, "FS_QUIZZES", level);
        repository.add(new QuizForm(JsonUtils.parse("{\"id\":\"F1\",\"title\":\"Warm-up\"}")), false);
        // The update replaces the form with the same id F1 and writes 42 into its JSON as
        // timestamp.
        repository.update(new QuizForm(JsonUtils.parse("{\"id\":\"F1\",\"title\":\"Final\"}")), 42L, false);

        // The replacement leaves one form, not two.
        assertEquals(1, repository.getAll().size());
        QuizForm kept = repository.getAll().get(0);
        assertTrue(kept.toString().contains("Final"));
        // The timestamp is read back by reparsing the kept form's JSON.
        assertEquals(42L, JsonUtils.parse(kept.toString()).optLong("timestamp"));

        repository.delete(kept);
        assertEquals(0, repository.getAll().size());
    }
}
