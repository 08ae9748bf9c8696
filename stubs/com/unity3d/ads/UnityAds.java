// Stand-in for Unity Ads' UnityAds (com.unity3d.ads): ad services can't be had here; a rewarded ad is
// ready after initialize (onUnityAdsReady posted on the main looper) and, when shown, finishes COMPLETED
// (onUnityAdsStart then onUnityAdsFinish posted on the main looper).
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {

    /**
     * Unity Ads also has ERROR and SKIPPED; this stub only ever finishes COMPLETED.
     */
    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED
    }

    /**
     * The placement named in onUnityAdsReady; the app shows this one.
     */
    private static final String PLACEMENT_ID = "rewardedVideo";

    private static IUnityAdsListener listener;
    private static boolean ready;

    private UnityAds() {
    }

    /**
     * Each call replaces the listener, as several screens initialise with their own. The given
     * listener is told the ad is ready; isReady is true from then on.
     */
    public static void initialize(Activity activity, String gameId, final IUnityAdsListener adsListener) {
        // The gameId is ignored here; Unity Ads needs it to find the game whose placements it
        // loads.
        listener = adsListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (adsListener != null) {
                    adsListener.onUnityAdsReady(PLACEMENT_ID);
                }
            }
        });
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * Tells the current listener the ad started and finished COMPLETED. Before the ad is ready it
     * reports NOT_INITIALIZED through onUnityAdsError instead.
     */
    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener target = listener;
        final boolean wasReady = ready;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (!wasReady) {
                    target.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "Unity Ads is not ready");
                    return;
                }
                target.onUnityAdsStart(placementId);
                target.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
