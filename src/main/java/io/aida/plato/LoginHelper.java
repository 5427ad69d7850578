package io.aida.plato;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.UUID;

/**
 * Small values kept on the device, most of them per level: the logged-in user's token, id and
 * data, login and profile-update flags, accepted terms, chosen language, last sync times and
 * migration marks; plus the device id and the push (FCM) token, which belong to the install.
 * All live in one preferences file; a level's keys start with its ids.
 */
public class LoginHelper {

    private static final String PREFERENCES = "login_helper";

    private static final String DEVICE_ID = "device_id";
    private static final String FCM_TOKEN = "fcm_token";

    private static final String AUTH_TOKEN = "auth_token";
    private static final String CURRENT_USER_ID = "current_user_id";
    private static final String USER_DATA = "user_data";
    private static final String LOGGED_IN = "logged_in";
    private static final String PROFILE_UPDATE_REQUIRED = "profile_update_required";
    private static final String TOS_ACCEPTED = "tos_accepted";
    private static final String LANGUAGE = "language";
    private static final String LAST_SYNC = "last_sync";
    private static final String LAST_ANALYTICS_SYNC = "last_analytics_sync";
    private static final String MIGRATED = "migrated";

    /**
     * Gives the install its device id on first start.
     */
    public static void init(Context context) {
        deviceId(context);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String key(Level level, String name) {
        return level.getPlatformId() + "/" + level.getPath() + ":" + name;
    }

    private static String getString(Context context, Level level, String name) {
        return preferences(context).getString(key(level, name), null);
    }

    private static void putString(Context context, Level level, String name, String value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value == null) {
            editor.remove(key(level, name));
        } else {
            editor.putString(key(level, name), value);
        }
        editor.commit();
    }

    private static boolean getBoolean(Context context, Level level, String name) {
        return preferences(context).getBoolean(key(level, name), false);
    }

    private static void putBoolean(Context context, Level level, String name, boolean value) {
        preferences(context).edit().putBoolean(key(level, name), value).commit();
    }

    private static long getLong(Context context, Level level, String name) {
        return preferences(context).getLong(key(level, name), 0L);
    }

    private static void putLong(Context context, Level level, String name, long value) {
        preferences(context).edit().putLong(key(level, name), value).commit();
    }

    /**
     * A random id made once per install; sent with device registrations, analytics, questions and
     * quiz results.
     */
    public static String deviceId(Context context) {
        SharedPreferences preferences = preferences(context);
        String deviceId = preferences.getString(DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }

    /**
     * The organisation the level's data belongs to.
     */
    public static String organisationId(Context context, Level level) {
        return level.getOrganisationId();
    }

    /**
     * The push token last handed out by Firebase; null before the first one.
     */
    public static String getToken(Context context) {
        return preferences(context).getString(FCM_TOKEN, null);
    }

    public static void setToken(Context context, String token) {
        preferences(context).edit().putString(FCM_TOKEN, token).commit();
    }

    /**
     * Null when nobody is logged in on the level.
     */
    public static String getAuthToken(Context context, Level level) {
        return getString(context, level, AUTH_TOKEN);
    }

    public static void setAuthToken(Context context, Level level, String token) {
        putString(context, level, AUTH_TOKEN, token);
    }

    /**
     * The logged-in user's id on the level, null when nobody is logged in.
     */
    public static String getUserId(Context context, Level level) {
        return getString(context, level, CURRENT_USER_ID);
    }

    public static void setCurrentUserId(Context context, Level level, String userId) {
        putString(context, level, CURRENT_USER_ID, userId);
    }

    /**
     * The logged-in user's JSON, as AttendeeStore keeps it.
     */
    public static String getUserData(Context context, Level level) {
        return getString(context, level, USER_DATA);
    }

    public static void setUserData(Context context, Level level, String userData) {
        putString(context, level, USER_DATA, userData);
    }

    public static void saveLogin(Context context, Level level, boolean loggedIn) {
        putBoolean(context, level, LOGGED_IN, loggedIn);
    }

    /**
     * Whether a user signed in on the level: a login was saved (and not cleared by a logout) and
     * a user's token is kept. A guest who skipped the login has a saved login but no token.
     */
    public static boolean isLoggedIn(Context context, Level level) {
        return getBoolean(context, level, LOGGED_IN) && getAuthToken(context, level) != null;
    }

    /**
     * True asks the splash route to open the profile editor before home (set when the logged-in
     * user no longer meets the config's rules); the post-login profile save sets it back to false.
     */
    public static void updateLoginState(Context context, Level level, boolean profileUpdateRequired) {
        putBoolean(context, level, PROFILE_UPDATE_REQUIRED, profileUpdateRequired);
    }

    public static boolean isProfileUpdateRequired(Context context, Level level) {
        return getBoolean(context, level, PROFILE_UPDATE_REQUIRED);
    }

    public static boolean hasAcceptedTerms(Context context, Level level) {
        return getBoolean(context, level, TOS_ACCEPTED);
    }

    public static void setTosAccepted(Context context, Level level, boolean accepted) {
        putBoolean(context, level, TOS_ACCEPTED, accepted);
    }

    /**
     * The language code picked on the language screen; null until one is picked.
     */
    public static String getLanguage(Context context, Level level) {
        return getString(context, level, LANGUAGE);
    }

    public static void setLanguage(Context context, Level level, String language) {
        putString(context, level, LANGUAGE, language);
    }

    /**
     * Time (ms) of the last config sync; 0 when never synced.
     */
    public static long getLastSync(Context context, Level level) {
        return getLong(context, level, LAST_SYNC);
    }

    public static void setLastSync(Context context, Level level, long time) {
        putLong(context, level, LAST_SYNC, time);
    }

    public static long getLastAnalyticsSync(Context context, Level level) {
        return getLong(context, level, LAST_ANALYTICS_SYNC);
    }

    public static void setLastAnalyticsSync(Context context, Level level, long time) {
        putLong(context, level, LAST_ANALYTICS_SYNC, time);
    }

    public static boolean isMigrated(Context context, Level level) {
        return getBoolean(context, level, MIGRATED);
    }

    public static void markMigrated(Context context, Level level) {
        putBoolean(context, level, MIGRATED, true);
    }

    /**
     * Wherever a level's logged-in user has the old attendee id, gives it the new one (the stored
     * id and the id inside the stored user data).
     */
    public static void migrateAttendeeId(Context context, String oldId, String newId) {
        SharedPreferences preferences = preferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        String suffix = ":" + CURRENT_USER_ID;
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getKey().endsWith(suffix) && oldId.equals(entry.getValue())) {
                String prefix = entry.getKey().substring(0, entry.getKey().length() - suffix.length());
                editor.putString(entry.getKey(), newId);
                String userData = preferences.getString(prefix + ":" + USER_DATA, null);
                if (userData != null) {
                    try {
                        editor.putString(prefix + ":" + USER_DATA, new org.json.JSONObject(userData).put("id", newId).toString());
                    } catch (org.json.JSONException e) {
                        // unreadable user data keeps its old content
                    }
                }
            }
        }
        editor.commit();
    }
}
