/*
 * Holds process-wide state that the screens reach through static methods. onCreate stores the
 * instance, starts OneSignal with the app's opened and received handlers, and saves the player id
 * when the service reports it. The static helpers build a PreferenceStore from that instance, so
 * they depend on onCreate having run. The rewarded ad time is kept in preferences and survives
 * restarts; the invite popup flag lives only in memory.
 */
package com.cyrovex.wahvideos;

import android.app.Application;
import android.content.Context;

import com.cyrovex.wahvideos.ui.NotificationOpenedHandler;
import com.cyrovex.wahvideos.ui.NotificationReceivedHandler;
import com.cyrovex.wahvideos.util.PreferenceStore;
import com.onesignal.OneSignal;

/**
 * The Application: gives the screens a context and keeps the rules for the player id, the
 * rewarded ad interval and the invite popup.
 */
public class App extends Application {

    /**
     * A rewarded ad may be watched again this long after the last one finished.
     */
    public static final long REWARDED_AD_INTERVAL_MS = 5 * 60 * 1000L;

    /**
     * Preference key holding the time onRewardedAdWatched last recorded, in milliseconds since the
     * epoch, as a decimal string.
     */
    private static final String LAST_REWARDED_AD = "last_rewarded_ad";

    private static App instance;
    private static boolean invitePopupShown = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Reset on every onCreate so that the first shouldShowInvitePopup call of each launch
        // returns true.
        invitePopupShown = false;
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .setNotificationReceivedHandler(new NotificationReceivedHandler())
                .init();
        // The player id the push service reports is kept as "player_id" (see hasPlayerId).
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                // Runs when the push service delivers the ids, which can be after onCreate has
                // returned; instance is already set by then.
                new PreferenceStore(instance).putString("player_id", userId);
            }
        });
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * True once a OneSignal player id has been stored as "player_id".
     */
    public static boolean hasPlayerId() {
        return !new PreferenceStore(instance).getString("player_id").isEmpty();
    }

    public static boolean canWatchRewardedAd() {
        String last = new PreferenceStore(instance).getString(LAST_REWARDED_AD);
        // An empty value means no ad has been recorded yet. With REWARDED_AD_INTERVAL_MS at
        // 300000, a last finish at 1000000 allows the next ad from 1300000 on; at 1299999 the
        // difference is 299999 and the result is false.
        return last.isEmpty() || System.currentTimeMillis() - Long.parseLong(last) >= REWARDED_AD_INTERVAL_MS;
    }

    public static void onRewardedAdWatched() {
        new PreferenceStore(instance).putString(LAST_REWARDED_AD, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * True the first time it is asked after each launch.
     */
    public static boolean shouldShowInvitePopup() {
        if (invitePopupShown) {
            return false;
        }
        // Set before returning true, so every later call in the same launch returns false.
        invitePopupShown = true;
        return true;
    }
}
