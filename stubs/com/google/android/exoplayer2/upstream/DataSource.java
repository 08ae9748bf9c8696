// Stand-in for ExoPlayer 2.5's DataSource (com.google.android.exoplayer2.upstream): the ExoPlayer versions
// served here lack the 2.5 API; only the type and its Factory.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
