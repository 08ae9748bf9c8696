// Stand-in for ExoPlayer 2.5's ExoPlayerFactory (com.google.android.exoplayer2): the ExoPlayer versions
// served here lack the 2.5 API; makes the stand-in SimpleExoPlayer.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        // Both arguments are ignored, unlike ExoPlayer, which builds renderers from the context
        // and selects tracks with the selector.
        return new SimpleExoPlayer();
    }
}
