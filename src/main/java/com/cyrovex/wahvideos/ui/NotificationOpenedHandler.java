/*
 * Routes a tapped push notification to a screen chosen by the "activityToBeOpened" key in its
 * extra data. It passes along video or redirect extras where a branch needs them, and falls back
 * to MainActivity for any other value. Separately, when an action button was tapped, it shows a
 * toast naming which of two known buttons was pressed.
 */
package com.cyrovex.wahvideos.ui;

import android.content.Intent;
import android.widget.Toast;

import com.cyrovex.wahvideos.App;
import com.cyrovex.wahvideos.ui.fragement.VideoFragmentActivity;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler  {
    // This fires when a notification is opened by tapping on it.
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        // Read before the data check, so the button toast below still runs when the notification
        // carries no extra data.
        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;
        Intent intent;
        String activityToBeOpened;

        // With no extra data, no screen is started at all.
        if (data != null) {
            activityToBeOpened = data.optString("activityToBeOpened", null);
            String videoData = data.optString("video_data", null);
            String redirectPackage = data.optString("redirectPackage", null);

            // This branch needs both the matching value and a video_data string;
            // "VideoFragmentActivity" without video_data falls through to the final branch and
            // opens MainActivity.
            if (activityToBeOpened != null && videoData!=null && activityToBeOpened.equals("VideoFragmentActivity")) {
                intent = new Intent(App.getContext(), VideoFragmentActivity.class);
                intent.putExtra("video_data", data.optString("video_data", null));
                intent.putExtra("from_notification",true);
                // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application
                // context rather than an activity. REORDER_TO_FRONT brings an existing instance
                // forward instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                App.getContext().startActivity(intent);
            } else if (activityToBeOpened != null && activityToBeOpened.equals("RateUs")) {
                intent = new Intent(App.getContext(), MainActivity.class);
                intent.putExtra("activityToBeOpened", "RateUs");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                App.getContext().startActivity(intent);
            } else if (activityToBeOpened != null && activityToBeOpened.equals("LeaderBoard")) {
                intent = new Intent(App.getContext(), LeaderboardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                App.getContext().startActivity(intent);
            } else if (activityToBeOpened != null && activityToBeOpened.equals("ClickBanner") && redirectPackage!=null) {
                intent = new Intent(App.getContext(), MainActivity.class);
                intent.putExtra("activityToBeOpened", "ClickBanner");
                // The key string "rediectto" is used exactly as written here, so the reading side
                // must match it letter for letter.
                intent.putExtra("rediectto", redirectPackage);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                App.getContext().startActivity(intent);
            } else {
                intent = new Intent(App.getContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                App.getContext().startActivity(intent);
            }
        }

        // Only a button tap is reported as ActionTaken; button IDs other than the two named here
        // show nothing.
        if (actionType == OSNotificationAction.ActionType.ActionTaken) {
            if (result.action.actionID.equals("ActionOne"))
                Toast.makeText(App.getContext(), "ActionOne Button was pressed", Toast.LENGTH_LONG).show();
            else if (result.action.actionID.equals("ActionTwo"))
                Toast.makeText(App.getContext(), "ActionTwo Button was pressed", Toast.LENGTH_LONG).show();
        }
    }
}
