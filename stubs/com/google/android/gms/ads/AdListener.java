// Stand-in for AdMob's AdListener (com.google.android.gms.ads): ad services can't be had here; the
// callbacks the app overrides, each doing nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
