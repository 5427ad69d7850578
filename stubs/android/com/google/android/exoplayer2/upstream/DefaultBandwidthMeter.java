// Stand-in for ExoPlayer 2's DefaultBandwidthMeter (no pre-androidx ExoPlayer is served).
package com.google.android.exoplayer2.upstream;

/**
 * The default bandwidth meter.
 */
public class DefaultBandwidthMeter implements BandwidthMeter {
}
