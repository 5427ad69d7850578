/*
 * Signs in, RSVPs two sessions from their session screens, then fires the alarms those RSVPs
 * scheduled and inspects the notifications they post. Each notification's content intent is opened
 * as an activity stack; the top intent must open the session screen with the item_id of the
 * session whose text it shows. rsvp waits for the button label to change from add to remove, which
 * shows that the server answered.
 */
package io.aida.plato.activities.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import io.aida.plato.ServerTest;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.IntentBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Session reminders: an RSVP schedules one; when it fires, SendSessionReminder's notification
 * opens that session. Two reminders open their own sessions.
 */
public class SendSessionReminderTest extends ServerTest {

    @Test
    public void twoRemindersEachOpenTheirOwnSession() throws Exception {
        serverConfig(AgendaFragmentTest.FEATURES);
        downloadConfig();
        assertTrue(signIn("+15550100", "1234"));
        rsvp("S1");
        rsvp("S2");

        // Robolectric's alarm manager only records alarms; fireAlarm sends an alarm's
        // PendingIntent by hand.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Exactly one alarm per RSVP is expected.
        assertEquals(2, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            alarms.fireAlarm(alarm);
        }
        // Running the main looper lets the fired broadcasts post their notifications.
        idle();

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, posted.size());
        Map<String, String> opened = new HashMap<>();
        for (Notification n : posted) {
            // The saved intents are the back stack that the notification starts; the last one is
            // the screen shown on top.
            List<Intent> stack = shadowOf(n.contentIntent).getSavedIntents() == null ? null
                    : java.util.Arrays.asList(shadowOf(n.contentIntent).getSavedIntents());
            Intent top = stack.get(stack.size() - 1);
            assertEquals(FeatureItemModalActivity.class.getName(), top.getComponent().getClassName());
            // Keying by item_id makes the check independent of the order in which the
            // notifications were posted.
            opened.put(top.getStringExtra("item_id"), n.extras.getString(Notification.EXTRA_TEXT));
        }
        assertEquals("Opening keynote is about to start at Hall A", opened.get("S1"));
        assertEquals("Neural networks in practice is about to start at Hall B", opened.get("S2"));
    }

    private void rsvp(String sessionId) {
        Intent intent = new Intent(app, FeatureItemModalActivity.class);
        new IntentBuilder(intent).put("level", level).put("feature_id", "FS_AGENDA").put("item_id", sessionId).build();
        FeatureItemModalActivity session = org.robolectric.Robolectric.buildActivity(FeatureItemModalActivity.class, intent).setup().get();
        Button rsvp = session.findViewById(R.id.rsvp);
        // The label reads "Add to my sessions" only once the session's RSVP state has loaded, so
        // the click happens after that.
        waitUntil(() -> "Add to my sessions".equals(rsvp.getText().toString()));
        rsvp.performClick();
        waitUntil(() -> "Remove from my sessions".equals(rsvp.getText().toString()));
    }
}
