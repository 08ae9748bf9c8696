/*
 * Drives the push-notification open handler with hand-built open results under Robolectric and
 * checks which screen it starts and with which extras. The open helper fills a result's payload
 * data and action and calls notificationOpened. It then reads the next activity the application
 * recorded, which assertScreen checks for component and flags. Routing data that is incomplete
 * must fall back to the plain main screen, and an action-button press must only show a toast.
 */
package com.cyrovex.wahvideos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyrovex.wahvideos.App;
import com.cyrovex.wahvideos.ui.fragement.VideoFragmentActivity;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationOpenedHandlerTest {

    /** Opens a notification whose payload carries the given additional data (null for none). */
    private static Intent open(String data, OSNotificationAction.ActionType type, String actionId) throws Exception {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = data == null ? null : new JSONObject(data);
        result.action = new OSNotificationAction();
        result.action.type = type;
        result.action.actionID = actionId;
        new NotificationOpenedHandler().notificationOpened(result);
        return shadowOf((Application) App.getContext()).getNextStartedActivity();
    }

    private static Intent open(String data) throws Exception {
        return open(data, OSNotificationAction.ActionType.Opened, null);
    }

    /**
     * Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, so every
     * route, including the fallback, must set it.
     */
    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void eachRoutingStartsItsScreenWithItsExtras() throws Exception {
        // The video_data value is itself a JSON string, so it is escaped twice in the literal and
        // must reach the extra as the inner text, unparsed.
        Intent video = open("{\"activityToBeOpened\":\"VideoFragmentActivity\",\"video_data\":\"{\\\"id\\\":7}\"}");
        assertScreen(VideoFragmentActivity.class, video);
        assertEquals("{\"id\":7}", video.getStringExtra("video_data"));
        assertTrue(video.getBooleanExtra("from_notification", false));

        Intent rate = open("{\"activityToBeOpened\":\"RateUs\"}");
        assertScreen(MainActivity.class, rate);
        assertEquals("RateUs", rate.getStringExtra("activityToBeOpened"));

        assertScreen(LeaderboardActivity.class, open("{\"activityToBeOpened\":\"LeaderBoard\"}"));

        // Besides keeping the route name, the banner route must pass redirectPackage on under the
        // extra key read below.
        Intent banner = open("{\"activityToBeOpened\":\"ClickBanner\",\"redirectPackage\":\"com.example.other\"}");
        assertScreen(MainActivity.class, banner);
        assertEquals("ClickBanner", banner.getStringExtra("activityToBeOpened"));
        assertEquals("com.example.other", banner.getStringExtra("rediectto"));

        // Incomplete routes fall back to the plain main screen.
        for (String data : new String[] {"{\"activityToBeOpened\":\"VideoFragmentActivity\"}",
                "{\"activityToBeOpened\":\"ClickBanner\"}", "{}"}) {
            Intent main = open(data);
            assertScreen(MainActivity.class, main);
            assertFalse(main.hasExtra("activityToBeOpened"));
        }
    }

    @Test
    public void actionButtonShowsItsToastAndNoDataStartsNothing() throws Exception {
        // With no additional data and an ActionTaken action, no activity is started, so open
        // returns null; the toast text is the action id followed by a fixed suffix.
        assertNull(open(null, OSNotificationAction.ActionType.ActionTaken, "ActionTwo"));
        assertEquals("ActionTwo Button was pressed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appStoresThePlayerIdThePushServiceReports() {
        // Pending main-looper tasks must run first; the player id is only expected to be present
        // once they have.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.hasPlayerId());
    }
}
