// Stand-in for OneSignal's OSNotification (com.onesignal): the push SDK can't be had here; a received
// notification, holding only its payload.
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload;
}
