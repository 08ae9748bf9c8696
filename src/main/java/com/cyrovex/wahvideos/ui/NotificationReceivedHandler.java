/*
 * Handles a received push notification by looking up the "customkey" string in its extra data,
 * giving null when the key or the data is absent.
 */
package com.cyrovex.wahvideos.ui;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

    @Override
    public void notificationReceived(OSNotification notification) {
        JSONObject data = notification.payload.additionalData;
        if(data != null){
            String customKey = data.optString("customkey", null);
        }
    }
}
