/*
 * Turns a scheduled broadcast into a notification about one meeting. It reads the level and the
 * appointment from the intent, and builds a tap action that opens the app's launch screen for that
 * level. It then posts a notification titled with the appointment and carrying a translated
 * message chosen by messageKey. Subclasses change only that key.
 */
package io.aida.plato.activities.book_appointments;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import io.aida.plato.AppConfig;
import io.aida.plato.Level;
import io.aida.plato.activities.common.Translator;
import io.aida.plato.model.Appointment;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;

/**
 * At 07:00 on the day of a confirmed meeting: reminds of it. Reads the extras "level" (Parcelable) and "slot_request" (JSON) that
 * MeetingRequestRepository schedules.
 */
public class SendMeetingMorningReminder extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Level level = intent.getParcelableExtra("level");
        Appointment appointment = new Appointment(JsonUtils.parse(intent.getStringExtra("slot_request")));

        Intent launchIntent = new Intent(context, AppConfig.getLaunchActivity(context, level));
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        new IntentBuilder(launchIntent).put("level", level).build();
        // Request code 0 with FLAG_UPDATE_CURRENT makes reminders for the same launch screen share
        // one pending intent. The newest reminder's extras replace the older ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(appointment.getTitle())
                .setContentText(new Translator(context, level).translate(messageKey()))
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentIntent(pendingIntent)
                .build();
        // The notification is removed once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shared tag plus the hash of the appointment id form the notification id. A later
        // reminder for the same meeting replaces the earlier one, while other meetings get their
        // own entries.
        notificationManager.notify("AIDA_MEETING_NOTIFICATION", appointment.getId().hashCode(), notification);
    }

    /**
     * This is the translation key for the message text; SendMeetingReconfirmationReminder
     * overrides it.
     */
    protected String messageKey() {
        return "meeting.message.today";
    }
}
