/*
 * Posts one analytics report per send() call. It reads the current user through AttendeeStore and
 * the language through LoginHelper, then posts device, user, platform, system version, language
 * and time as form fields to the level's analytics URL. The platform's answer is ignored, and
 * send() itself never retries.
 */
package io.aida.plato.repository;

import android.content.Context;

import io.aida.plato.AppConfig;
import io.aida.plato.Level;
import io.aida.plato.LoginHelper;
import io.aida.plato.model.User;
import io.aida.plato.util.ApiCallback;
import io.aida.plato.util.ApiRequests;

import java.util.Date;

/**
 * Reports a use of the level's app to the platform: which device and user, on which system, in
 * which language, when.
 */
public class AnalyticsSender {

    private final Context context;
    private final Level level;

    public AnalyticsSender(Context context, Level level) {
        this.context = context;
        this.level = level;
    }

    public void send() {
        // With nobody logged in this is null; the null user is still passed to
        // ApiRequests.request, and user_id becomes an empty string.
        User user = new AttendeeStore(context, level).getCurrentUser();
        String language = LoginHelper.getLanguage(context, level);
        // time is the device clock in epoch milliseconds; a null language is sent as an empty
        // string.
        ApiRequests.request(context, user).post(level.getJsonUrl("analytics"))
                .setBodyParameter("device_id", LoginHelper.deviceId(context))
                .setBodyParameter("user_id", user == null ? "" : user.getId())
                .setBodyParameter("platform", "android")
                .setBodyParameter("os_version", String.valueOf(AppConfig.sdkInt))
                .setBodyParameter("language", language == null ? "" : language)
                .setBodyParameter("time", String.valueOf(new Date().getTime()))
                .asString().withResponse().setCallback(new ApiCallback() {
                    @Override
                    protected void onSuccess(String data) {
                    }

                    @Override
                    protected void onError(int code, String description) {
                        // not sent; NavigationActivity sends again after its next minute
                    }
                });
    }
}
