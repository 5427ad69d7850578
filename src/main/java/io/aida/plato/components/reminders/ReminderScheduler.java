package io.aida.plato.components.reminders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Date;

/**
 * Local reminders: at a given time the alarm manager sends the extras to a broadcast receiver. A
 * reminder is known by its tag, id and receiver, so cancel with the same three reaches it.
 */
public class ReminderScheduler {

    private final Context context;

    public ReminderScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    public void schedule(Date when, String tag, String id, Class<?> receiver, Bundle extras) {
        Intent intent = intent(tag, id, receiver).putExtras(extras);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarms().set(AlarmManager.RTC_WAKEUP, when.getTime(), pending);
    }

    public void cancel(String tag, String id, Class<?> receiver) {
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent(tag, id, receiver), PendingIntent.FLAG_NO_CREATE);
        if (pending != null) {
            alarms().cancel(pending);
            pending.cancel();
        }
    }

    // The action carries tag and id, so each reminder has its own PendingIntent.
    private Intent intent(String tag, String id, Class<?> receiver) {
        return new Intent(context, receiver).setAction(tag + ":" + id);
    }

    private AlarmManager alarms() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
