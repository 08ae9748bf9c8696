// Stand-in for ExoPlayer 2.5's TrackSelection (com.google.android.exoplayer2.trackselection): the
// ExoPlayer versions served here lack the 2.5 API; only the type and its Factory.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
