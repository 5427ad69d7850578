package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.User;

/**
 * Brings the level's data kept on the device up to date with the platform: the logged-in user, and
 * the job transitions saved on the device that the server does not have yet.
 */
public class SyncManager {

    public void sync(Context context, Level level) {
        new AttendeeStore(context, level).refreshUser(new ResultCallback<User>() {
            @Override
            public void onResult(boolean success, User data) {
                // the refreshed user is kept by AttendeeStore; a failed sync is retried on the next one
            }
        });
        JobSyncer.syncSaved(context, level);
    }
}
