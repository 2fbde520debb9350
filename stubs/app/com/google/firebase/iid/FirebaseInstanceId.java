// Stand-in for Firebase Instance ID (no registry here serves it), with only the members the app calls.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * This app instance's push token: made on first use and kept for the life of the process.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
