// Stand-in for ExoPlayer 2.5's MediaSource (com.google.android.exoplayer2.source): the ExoPlayer versions
// served here lack the 2.5 API; what a player is prepared with.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
