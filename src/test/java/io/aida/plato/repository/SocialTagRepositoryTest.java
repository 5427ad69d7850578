/*
 * Syncs the social tag config from the test server and checks the Twitter handles it carries.
 */
package io.aida.plato.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.aida.plato.ServerTest;
import io.aida.plato.model.SocialAccounts;

import java.util.Arrays;

import org.junit.Test;

public class SocialTagRepositoryTest extends ServerTest {

    @Test
    public void syncGivesTheWallsAccounts() {
        Got<SocialAccounts> got = new Got<SocialAccounts>();
        new SocialTagRepository(app, "FS_SOCIAL", level).sync(got);
        got.await();
        assertTrue(got.success);
        // The handles come back as a list in the stored order.
        assertEquals(Arrays.asList("#event", "@eventorg"), got.data.getTwitterHandles());
    }
}
