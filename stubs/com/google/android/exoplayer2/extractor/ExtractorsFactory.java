// Stand-in for ExoPlayer 2.5's ExtractorsFactory (com.google.android.exoplayer2.extractor): the ExoPlayer
// versions served here lack the 2.5 API; only the type.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
