// Stand-in for ExoPlayer 2.5's PlaybackParameters (com.google.android.exoplayer2): the ExoPlayer versions
// served here lack the 2.5 API; only the type, which a listener callback names.
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    private PlaybackParameters() {
    }
}
