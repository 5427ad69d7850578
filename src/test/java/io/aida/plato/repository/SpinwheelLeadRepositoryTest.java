/*
 * Adds one lead with sync on and checks that it is kept locally and reaches the test server's
 * leads array.
 */
package io.aida.plato.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;

import io.aida.plato.ServerTest;
import io.aida.plato.model.SpinwheelLead;
import io.aida.plato.util.JsonUtils;

import org.junit.Test;

public class SpinwheelLeadRepositoryTest extends ServerTest {

    @Test
    public void addedLeadIsKeptAndSentToTheServer() {
        SpinwheelLeadRepository repository = new SpinwheelLeadRepository(app, "FS_SPINWHEELS", level);
        // The true argument asks for the lead to be sent to the server as well as kept.
        repository.add(new SpinwheelLead(JsonUtils.parse("{\"name\":\"Lea\",\"email\":\"lea@example.org\",\"spinwheel_id\":\"SW1\"}")), true);

        assertEquals(1, repository.getAll().size());
        // The upload finishes after add returns, so the test polls until the server holds the
        // leads.
        waitUntil(() -> stored(level.getJsonUrl("FS_SPINWHEELS", "spinwheels/leads")) != null);
        JsonArray leads = stored(level.getJsonUrl("FS_SPINWHEELS", "spinwheels/leads")).getAsJsonArray();
        assertEquals(1, leads.size());
        assertEquals("lea@example.org", leads.get(0).getAsJsonObject().get("email").getAsString());
        assertTrue(repository.getAll().get(0).toString().contains("\"name\":\"Lea\""));
    }
}
