// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid): Firebase needs Google Play
// services, which can't be had here; the token is generated once per process.
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    /**
     * Needs the default FirebaseApp: throws IllegalStateException before FirebaseApp.initializeApp.
     */
    public static synchronized FirebaseInstanceId getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never null here; Firebase's getToken returns null until a token has been fetched from its
     * servers.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
