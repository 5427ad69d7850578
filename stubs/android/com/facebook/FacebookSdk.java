// Stand-in for the Facebook SDK's FacebookSdk (sign-in stand-in: Facebook cannot be reached here).
package com.facebook;

import android.content.Context;

/**
 * SDK set-up. The sign-in stand-in reads its account when a sign-in starts, so there is nothing
 * to set up.
 */
public final class FacebookSdk {

    public static void sdkInitialize(Context applicationContext) {
    }

    /** The stand-in's sign-in opens no activity, so no request code is the SDK's. */
    public static boolean isFacebookRequestCode(int requestCode) {
        return false;
    }
}
