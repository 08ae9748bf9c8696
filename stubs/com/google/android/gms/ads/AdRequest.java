// Stand-in for AdMob's AdRequest (com.google.android.gms.ads): ad services can't be had here; a request
// carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
