// Stand-in for ExoPlayer 2.5's TrackGroupArray (com.google.android.exoplayer2.source): the ExoPlayer
// versions served here lack the 2.5 API; only the type, which a listener callback names.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    private TrackGroupArray() {
    }
}
