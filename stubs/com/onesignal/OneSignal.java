// Stand-in for OneSignal's OneSignal (com.onesignal): the push SDK needs Google Play services, which can't
// be had here; init keeps the handlers (no notification ever arrives), and idsAvailable reports a player
// id generated once and kept in this SDK's own preferences.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static final String PREFS_NAME = "OneSignal";
    private static final String KEY_PLAYER_ID = "player_id";

    private static Context appContext;
    private static NotificationOpenedHandler openedHandler;
    private static NotificationReceivedHandler receivedHandler;
    private static final List<IdsAvailableHandler> pendingIdsHandlers = new ArrayList<IdsAvailableHandler>();

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /**
     * Calls back on the main looper with the player id and a registration id derived from it. Asked
     * before init, it waits for init.
     */
    public static void idsAvailable(IdsAvailableHandler handler) {
        if (appContext == null) {
            pendingIdsHandlers.add(handler);
        } else {
            deliverIds(handler);
        }
    }

    private static void init(Builder builder) {
        Context context = builder.context.getApplicationContext();
        appContext = context != null ? context : builder.context;
        openedHandler = builder.openedHandler;
        receivedHandler = builder.receivedHandler;
        List<IdsAvailableHandler> waiting = new ArrayList<IdsAvailableHandler>(pendingIdsHandlers);
        pendingIdsHandlers.clear();
        for (IdsAvailableHandler handler : waiting) {
            deliverIds(handler);
        }
    }

    private static void deliverIds(final IdsAvailableHandler handler) {
        final String userId = playerId(appContext);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // OneSignal passes the push registration id, or null when the device has none;
                // here it is always "reg-" plus the player id.
                handler.idsAvailable(userId, "reg-" + userId);
            }
        });
    }

    private static String playerId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_PLAYER_ID, null);
        if (id == null) {
            // Made locally as a random UUID here; OneSignal's player id comes from its server once
            // the device registers.
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_PLAYER_ID, id).apply();
        }
        return id;
    }

    public static final class Builder {

        private final Context context;
        private NotificationOpenedHandler openedHandler;
        private NotificationReceivedHandler receivedHandler;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public void init() {
            OneSignal.init(this);
        }
    }
}
