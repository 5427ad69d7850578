// Stand-in for ExoPlayer 2's SimpleExoPlayer (no pre-androidx ExoPlayer is served).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * A player of one media source. The stand-in decodes nothing (no media codecs here): it keeps the
 * source it was prepared with, whether it should play and whether it was released.
 */
public class SimpleExoPlayer implements Player {

    private final TrackSelector trackSelector;
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;

    SimpleExoPlayer(TrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        playbackState = STATE_READY;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    /** Frees the player; it plays nothing more. */
    public void release() {
        mediaSource = null;
        playbackState = STATE_IDLE;
    }
}
