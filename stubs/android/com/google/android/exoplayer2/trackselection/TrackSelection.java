// Stand-in for ExoPlayer 2's TrackSelection (no pre-androidx ExoPlayer is served).
package com.google.android.exoplayer2.trackselection;

/**
 * A selection of tracks.
 */
public interface TrackSelection {

    /** Makes selections. */
    interface Factory {
    }
}
