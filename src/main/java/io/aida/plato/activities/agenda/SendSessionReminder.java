package io.aida.plato.activities.agenda;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import io.aida.plato.AppConfig;
import io.aida.plato.Level;
import io.aida.plato.activities.common.Translator;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.model.Session;
import io.aida.plato.org6ebe8a4102b64be3a6c1e2b2101711b5.R;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;

import java.util.Date;

/**
 * Posts a reminder notification for one session. It reads extras "session" (a JSON string),
 * "level" (a Parcelable, as the scheduler puts it) and "feature_id".
 */
public class SendSessionReminder extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Session session = new Session(JsonUtils.parse(intent.getStringExtra("session")));
        Level level = intent.getParcelableExtra("level");

        Intent sessionIntent = new Intent(context, FeatureItemModalActivity.class);
        sessionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        new IntentBuilder(sessionIntent)
                .put("level", level)
                .put("feature_id", intent.getStringExtra("feature_id"))
                .put("item_id", session.getId())
                .build();

        Intent launchIntent = new Intent(context, AppConfig.getLaunchActivity(context, level));
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        new IntentBuilder(launchIntent)
                .put("level", level)
                .build();

        // The stack places the launch activity beneath the session screen, so Back from the tapped
        // notification lands in the app. FLAG_ONE_SHOT lets the pending intent fire only once; the
        // session's own request code keeps each session's reminder opening that session.
        PendingIntent pendingIntent = TaskStackBuilder.create(context)
                .addNextIntent(launchIntent)
                .addNextIntent(sessionIntent)
                .getPendingIntent(session.getId().hashCode(), PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String message;
        Translator translator = new Translator(context, level);

        // The default text is the title plus the rsvp_start message. When the session has a
        // location, the with-location message is used instead, with the location name appended.
        message = session.getTitle() + " " + translator.translate("session.message.rsvp_start");

        if(session.getLocation() != null) {
            message = session.getTitle() + " " + translator.translate("session.message.rsvp_start_with_location") + " "  + session.getLocation().getName() ;
        }

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(session.getTitle())
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentIntent(pendingIntent)
                .build();

        // Auto-cancel removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The id is the current time in milliseconds cast to int, so each reminder gets its own
        // notification instead of replacing the last one.
        notificationManager.notify((int) new Date().getTime() , notification);
    }
}
