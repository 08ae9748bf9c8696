// Stand-in for ExoPlayer 2.5's DefaultExtractorsFactory (com.google.android.exoplayer2.extractor): the
// ExoPlayer versions served here lack the 2.5 API; makes no extractors.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {

    public DefaultExtractorsFactory() {
    }
}
