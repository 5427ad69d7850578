/*
 * The at helper builds a notification whose item id is "A" followed by its scheduled time, so an
 * order can be read back from the ids. One test checks that the title comes only from an attached
 * Announcement, and the other checks the natural ordering used by Collections.sort.
 */
package io.aida.plato.model;

import static org.junit.Assert.assertEquals;

import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A scheduled notification is titled by its announcement's slideshow and sorts by its date.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledNotificationTest {

    private static ScheduledNotification at(long time) {
        // For example, at(1000) gives item id "A1000" with scheduled_date 1000.
        return new ScheduledNotification(JsonUtils.parse("{\"item_id\":\"A" + time + "\",\"scheduled_date\":" + time + "}"));
    }

    @Test
    public void itsTitleIsItsAnnouncementsSlideshowTitle() {
        ScheduledNotification notification = at(1000);
        // Before an announcement is set, the title is the empty string.
        assertEquals("", notification.getTitle());
        notification.setAnnouncement(new Announcement(JsonUtils.parse("{\"identity\":\"A1000\",\"slideshow\":{\"title\":\"Doors open\"}}")));
        assertEquals("Doors open", notification.getTitle());
    }

    @Test
    public void notificationsSortEarliestFirst() {
        List<ScheduledNotification> notifications = new ArrayList<>(Arrays.asList(at(3000), at(1000), at(2000)));
        // The list is built out of order (3000, 1000, 2000), so the sort must reorder it by
        // scheduled_date.
        Collections.sort(notifications);
        assertEquals(Arrays.asList("A1000", "A2000", "A3000"),
                Arrays.asList(notifications.get(0).getItemId(), notifications.get(1).getItemId(), notifications.get(2).getItemId()));
    }
}
