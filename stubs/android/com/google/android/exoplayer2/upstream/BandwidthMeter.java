// Stand-in for ExoPlayer 2's BandwidthMeter (no pre-androidx ExoPlayer is served).
package com.google.android.exoplayer2.upstream;

/**
 * Measures bandwidth.
 */
public interface BandwidthMeter {
}
