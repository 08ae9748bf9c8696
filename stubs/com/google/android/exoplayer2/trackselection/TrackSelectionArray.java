// Stand-in for ExoPlayer 2.5's TrackSelectionArray (com.google.android.exoplayer2.trackselection): the
// ExoPlayer versions served here lack the 2.5 API; only the type, which a listener callback names.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    private TrackSelectionArray() {
    }
}
