// Stand-in for ExoPlayer 2.5's DefaultBandwidthMeter (com.google.android.exoplayer2.upstream): the
// ExoPlayer versions served here lack the 2.5 API; measures nothing. It is also a TransferListener, as the
// app casts it to one.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {

    public DefaultBandwidthMeter() {
    }
}
