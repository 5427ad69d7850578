/*
 * Syncs the spin wheels from the test server and checks the single wheel's settings.
 */
package io.aida.plato.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.aida.plato.ServerTest;
import io.aida.plato.model.SpinWheelList;

import org.junit.Test;

public class SpinwheelRepositoryTest extends ServerTest {

    @Test
    public void syncGivesTheWheel() {
        Got<SpinWheelList> got = new Got<SpinWheelList>();
        new SpinwheelRepository(app, "FS_SPINWHEELS", level).sync(got);
        got.await();
        assertTrue(got.success);
        assertEquals(1, got.data.size());
        // getSingleWheel is called on a list that holds exactly one wheel here.
        assertEquals(8, got.data.getSingleWheel().getNumberOfSegments());
        assertTrue(got.data.getSingleWheel().isRegistrationSecond());
    }
}
