// Stand-in for ExoPlayer 2.5's TrackSelector (com.google.android.exoplayer2.trackselection): the
// ExoPlayer versions served here lack the 2.5 API; only the type a player is made with.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
