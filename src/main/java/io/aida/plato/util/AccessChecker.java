package io.aida.plato.util;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.LoginHelper;
import io.aida.plato.repository.AttendeeStore;

/**
 * Runs work that needs a logged-in user on the level: access = a user and a token are kept for it.
 */
public class AccessChecker {

    public static boolean hasAccess(Context context, Level level) {
        return LoginHelper.getAuthToken(context, level) != null && new AttendeeStore(context, level).getCurrentUser() != null;
    }

    /**
     * onAccess runs only when a user is logged in.
     */
    public static void checkAccess(Context context, Level level, LoadCallback onAccess) {
        if (hasAccess(context, level)) {
            onAccess.onLoaded();
        }
    }

    public static void checkAccess(Context context, Level level, LoadCallback onAccess, LoadCallback onNoAccess) {
        if (hasAccess(context, level)) {
            onAccess.onLoaded();
        } else {
            onNoAccess.onLoaded();
        }
    }
}
