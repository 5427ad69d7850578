/*
 * Runs SocialRepository as an admin and as an attendee against the test server. The admin's sync
 * lists the drafts, which the test publishes and deletes, then checks the stored wall. The
 * attendee's sync lists only published items. The ids helper joins item ids with spaces for
 * one-string comparisons.
 */
package io.aida.plato.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;

import io.aida.plato.ServerTest;
import io.aida.plato.model.FeedItem;
import io.aida.plato.model.InstagramPost;
import io.aida.plato.model.SocialFeed;
import io.aida.plato.model.StatusUpdate;
import io.aida.plato.server.JsonStore;

import org.junit.Test;

public class SocialRepositoryTest extends ServerTest {

    /** An admin's wall lists the drafts; publishing and deleting them changes what the wall shows. */
    @Test
    public void adminModeratesTheDrafts() {
        // Sets is_admin on stored user U3 directly in the store, before the sign-in that follows.
        JsonStore.find(server.getStore().collection(configKey() + "/users"), "U3").addProperty("is_admin", true);
        assertTrue(signIn("+15550111", "1234"));
        SocialRepository repository = new SocialRepository(app, "FS_SOCIAL", level);
        Got<SocialFeed> drafts = new Got<SocialFeed>();
        repository.sync(drafts);
        drafts.await();
        // The admin's sync gives the drafts I2 and T2, while the attendee test shows I1 and T1 as
        // the published ones.
        assertEquals("I2 T2", ids(drafts.data));

        Got<Void> published = new Got<Void>();
        // The casts follow positions in the drafts feed: index 1 is T2 and index 0 is I2. Both
        // calls start before either is awaited.
        repository.publishTweet((StatusUpdate) drafts.data.get(1), published);
        Got<Void> deleted = new Got<Void>();
        repository.deleteInstagramPost((InstagramPost) drafts.data.get(0), deleted);
        assertTrue(published.await().success);
        assertTrue(deleted.await().success);

        JsonArray wall = stored(level.getJsonUrl("FS_SOCIAL", "social")).getAsJsonArray();
        // The wall holds I1, T1 and the now-published T2, because I2 was deleted.
        assertEquals(3, wall.size());
        assertTrue(JsonStore.find(wall, "T2").get("is_published").getAsBoolean());
        Got<SocialFeed> left = new Got<SocialFeed>();
        repository.loadSocialTags(left);
        // After T2 is published and I2 is deleted, loadSocialTags returns an empty feed.
        assertEquals(0, left.await().data.size());
    }

    @Test
    public void attendeesSeeThePublishedWall() {
        assertTrue(signIn("+15550100", "1234"));
        Got<SocialFeed> wall = new Got<SocialFeed>();
        new SocialRepository(app, "FS_SOCIAL", level).sync(wall);
        assertEquals("I1 T1", ids(wall.await().data));
    }

    private static String ids(SocialFeed feed) {
        StringBuilder ids = new StringBuilder();
        for (FeedItem item : feed) {
            // A space is added only before the second and later ids.
            ids.append(ids.length() == 0 ? "" : " ").append(item.getId());
        }
        return ids.toString();
    }
}
