// Stand-in for Firebase's FirebaseApp (com.google.firebase): Firebase needs Google Play services, which
// can't be had here; it only records that the default app was initialised.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    /**
     * Always succeeds here; Firebase's initializeApp returns null when the app's resources hold no
     * Firebase options.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }

    /**
     * Throws IllegalStateException until initializeApp has run.
     */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return defaultApp;
    }
}
