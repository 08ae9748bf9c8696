// Stand-in for ExoPlayer 2.5's ExtractorMediaSource (com.google.android.exoplayer2.source): the ExoPlayer
// versions served here lack the 2.5 API; the stand-in player reads nothing from it.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
    }

    /**
     * All arguments are ignored, while ExoPlayer's keeps them to load and extract the media.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
            Handler eventHandler, EventListener eventListener) {
    }
}
