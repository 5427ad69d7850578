package io.aida.plato.components.fcm;

import android.content.Context;
import android.preference.PreferenceManager;

import io.aida.plato.Level;
import io.aida.plato.LoginHelper;
import io.aida.plato.repository.AttendeeStore;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;

/**
 * Registers this device's push token with a level on the platform, with the language its pushes
 * should come in and the logged-in user, if any.
 */
public class FcmTokenHelper {

    public static void saveToken(final Context context, Level level, String token) {
        String language = LoginHelper.getLanguage(context, level);
        ApiRequests.request(context, new AttendeeStore(context, level).getCurrentUser()).post(level.getJsonUrl("devices"))
                .setBodyParameter("token", token)
                .setBodyParameter("device_id", LoginHelper.deviceId(context))
                .setBodyParameter("platform", "android")
                .setBodyParameter("language", language == null ? "" : language)
                .asString().withResponse().setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putBoolean("sentTokenToServer", true).apply();
                    }

                    @Override
                    protected void onError(int code, String description) {
                        // not registered; sent again on the next start of the service or download screen
                    }
                });
    }
}
