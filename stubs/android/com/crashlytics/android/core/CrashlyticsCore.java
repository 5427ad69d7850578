// Stand-in for CrashlyticsCore (Fabric crash reporting, not served by any registry): reports go to the local log.
package com.crashlytics.android.core;

import android.util.Log;

/**
 * Crash reporting core: while enabled, a reported exception is written to the log together with the
 * user it is tagged with.
 */
public class CrashlyticsCore {

    private static final String TAG = "Crashlytics";

    private final boolean disabled;
    private String userIdentifier;
    private String userName;
    private String userEmail;

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public void setUserIdentifier(String identifier) {
        this.userIdentifier = identifier;
    }

    public void setUserName(String name) {
        this.userName = name;
    }

    public void setUserEmail(String email) {
        this.userEmail = email;
    }

    public void logException(Throwable throwable) {
        if (!disabled) {
            Log.w(TAG, "Non-fatal exception (user id=" + userIdentifier + ", name=" + userName
                    + ", email=" + userEmail + ")", throwable);
        }
    }

    public void log(String message) {
        if (!disabled) {
            Log.i(TAG, message);
        }
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
