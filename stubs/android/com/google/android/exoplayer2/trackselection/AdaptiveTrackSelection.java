// Stand-in for ExoPlayer 2's AdaptiveTrackSelection (no pre-androidx ExoPlayer is served).
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * A selection that adapts to the measured bandwidth.
 */
public class AdaptiveTrackSelection implements TrackSelection {

    /** Makes adaptive selections over a bandwidth meter. */
    public static final class Factory implements TrackSelection.Factory {

        private final BandwidthMeter bandwidthMeter;

        public Factory(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
