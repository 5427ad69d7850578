// Stand-in for ExoPlayer 2's MediaSource (no pre-androidx ExoPlayer is served).
package com.google.android.exoplayer2.source;

/**
 * Media a player can play.
 */
public interface MediaSource {
}
