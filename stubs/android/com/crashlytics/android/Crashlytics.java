// Stand-in for Crashlytics (Fabric crash reporting, not served by any registry): reports go to the local log.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * The crash reporting kit. Its static calls go to the instance set up with Fabric.with; before
 * that they do nothing.
 */
public class Crashlytics extends Kit {

    public final CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    private static CrashlyticsCore currentCore() {
        Crashlytics kit = Fabric.getKit(Crashlytics.class);
        return kit == null ? null : kit.core;
    }

    public static void logException(Throwable throwable) {
        CrashlyticsCore core = currentCore();
        if (core != null) {
            core.logException(throwable);
        }
    }

    public static void setUserIdentifier(String identifier) {
        CrashlyticsCore core = currentCore();
        if (core != null) {
            core.setUserIdentifier(identifier);
        }
    }

    public static void log(String message) {
        CrashlyticsCore core = currentCore();
        if (core != null) {
            core.log(message);
        }
    }

    public static void setUserName(String name) {
        CrashlyticsCore core = currentCore();
        if (core != null) {
            core.setUserName(name);
        }
    }

    public static void setUserEmail(String email) {
        CrashlyticsCore core = currentCore();
        if (core != null) {
            core.setUserEmail(email);
        }
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
