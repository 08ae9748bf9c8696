// Stand-in for Firebase's FirebaseInstanceIdService (com.google.firebase.iid): Firebase needs Google Play
// services, which can't be had here; a plain Service whose onTokenRefresh does nothing and is never
// called by the stand-in itself.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
