// Stand-in for ExoPlayer 2.5's DefaultDataSourceFactory (com.google.android.exoplayer2.upstream): the
// ExoPlayer versions served here lack the 2.5 API; makes no data sources.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    /**
     * All three arguments are ignored here; ExoPlayer's factory keeps them to build its data
     * sources.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
    }
}
