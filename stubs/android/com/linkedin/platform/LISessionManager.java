// Stand-in for the LinkedIn Mobile SDK's LISessionManager (sign-in stand-in: never published to a registry).
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * LinkedIn session. The app starts no LinkedIn sign-in in this build, so no activity result is
 * ever LinkedIn's.
 */
public class LISessionManager {

    private static LISessionManager instance;

    public static synchronized LISessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new LISessionManager();
        }
        return instance;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
