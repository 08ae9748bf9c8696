// Stand-in for OneSignal's OSNotificationAction (com.onesignal): the push SDK can't be had here; how a
// notification was opened, and which button's id when a button was tapped.
package com.onesignal;

public class OSNotificationAction {

    public enum ActionType {
        Opened,
        ActionTaken
    }

    public ActionType type;
    public String actionID;
}
