// Stand-in for the Facebook SDK's CallbackManager (sign-in stand-in: Facebook cannot be reached here).
package com.facebook;

import android.content.Intent;

/**
 * Hands activity results to the SDK's callbacks. The stand-in's sign-in opens no activity (it
 * answers through the callback registered with LoginManager), so no result is ever its own.
 */
public interface CallbackManager {

    /** Returns whether the result belonged to the SDK. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
