// Stand-in for OneSignal's OSNotificationOpenResult (com.onesignal): the push SDK can't be had here; the
// notification that was opened and the action that opened it.
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotification notification;
    public OSNotificationAction action;
}
