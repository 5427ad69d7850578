// Stand-in for ExoPlayer 2's TrackSelector (no pre-androidx ExoPlayer is served).
package com.google.android.exoplayer2.trackselection;

/**
 * Chooses the tracks a player plays.
 */
public abstract class TrackSelector {
}
