package io.aida.plato.components.fcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import io.aida.plato.AppConfig;
import io.aida.plato.LoginHelper;

/**
 * Gets the device's push token from Firebase, keeps it (LoginHelper.getToken) and registers it with
 * the default level.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    public static void start(Context context, Intent intent) {
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = FirebaseInstanceId.getInstance().getToken();
        // No token yet: Firebase hands one out later, and the service is started again.
        if (token == null) {
            return;
        }
        LoginHelper.setToken(this, token);
        FcmTokenHelper.saveToken(this, AppConfig.defaultLevel, token);
    }
}
