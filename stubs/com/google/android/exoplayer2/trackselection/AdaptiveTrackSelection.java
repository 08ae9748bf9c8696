// Stand-in for ExoPlayer 2.5's AdaptiveTrackSelection (com.google.android.exoplayer2.trackselection): the
// ExoPlayer versions served here lack the 2.5 API; only its Factory, which a DefaultTrackSelector takes.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection implements TrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {

        /**
         * The meter is ignored, while ExoPlayer's factory uses it to adapt the track bitrate.
         */
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
