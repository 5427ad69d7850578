// Stand-in for ExoPlayer 2's Player (no pre-androidx ExoPlayer is served).
package com.google.android.exoplayer2;

/**
 * A player's playback states.
 */
public interface Player {

    /** No media, or the player was released. */
    int STATE_IDLE = 1;

    /** The media is ready to play. */
    int STATE_READY = 3;

    int getPlaybackState();
}
