// Stand-in for Firebase's FirebaseApp (firebase-common; the served versions need androidx).
package com.google.firebase;

import android.content.Context;

/**
 * The default Firebase app. Nothing here talks to Firebase; the app only sets it up.
 */
public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    /** Sets up the default app once; later calls return the same app. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
