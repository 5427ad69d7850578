// Stand-in for ExoPlayer 2's SimpleExoPlayer (no pre-androidx ExoPlayer is served; see LIBRARIES.md).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * A player of one media source. The stand-in decodes nothing (no media codecs here): it keeps the
 * source it was prepared with and whether it should play.
 */
public class SimpleExoPlayer {

    private final TrackSelector trackSelector;
    private MediaSource mediaSource;
    private boolean playWhenReady;

    SimpleExoPlayer(TrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }
}
