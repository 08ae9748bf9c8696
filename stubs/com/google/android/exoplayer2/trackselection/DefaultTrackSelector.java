// Stand-in for ExoPlayer 2.5's DefaultTrackSelector (com.google.android.exoplayer2.trackselection): the
// ExoPlayer versions served here lack the 2.5 API; selects nothing.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
