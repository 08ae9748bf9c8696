// Stand-in for AdMob's AdView (com.google.android.gms.ads): ad services can't be had here; a banner that
// shows nothing, and whose loadAd reports loaded (onAdLoaded posted on the main looper).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Declared in layouts as com.google.android.gms.ads.AdView. Any app:adSize or app:adUnitId attribute
 * is ignored. It has no children, so with wrap_content it takes no space.
 */
public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * The listener is read when the posted load runs, so one set right after loadAd still hears it.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
