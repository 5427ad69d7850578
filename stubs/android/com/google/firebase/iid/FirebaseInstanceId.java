// Stand-in for Firebase's FirebaseInstanceId (firebase-iid; the served versions need androidx).
package com.google.firebase.iid;

import java.util.UUID;

/**
 * This app instance's push token. No Firebase server can be reached here to issue one, so the
 * token is a random id made on the device, the same for the whole run. No push ever arrives
 * through it.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
