// Stand-in for OneSignal's OSNotificationPayload (com.onesignal): the push SDK can't be had here; the
// notification's custom data, null when it has none.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public JSONObject additionalData;
}
