// Stand-in for ExoPlayer 2.5's DefaultHttpDataSourceFactory (com.google.android.exoplayer2.upstream): the
// ExoPlayer versions served here lack the 2.5 API; makes no data sources.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    /**
     * The user agent is ignored here; ExoPlayer's factory sends it on every HTTP request.
     */
    public DefaultHttpDataSourceFactory(String userAgent) {
    }
}
