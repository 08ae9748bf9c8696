/*
 * Runs when the instance ID token is refreshed: it logs the event, initializes the default
 * FirebaseApp with this service as context, then requests the current token.
 */
package com.cyrovex.wahvideos.services;

import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        Log.v("FirebaseIDService","NOW");

        FirebaseApp.initializeApp(this);

        FirebaseInstanceId.getInstance().getToken();
    }

}
