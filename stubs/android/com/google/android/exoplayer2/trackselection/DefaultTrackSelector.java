// Stand-in for ExoPlayer 2's DefaultTrackSelector (no pre-androidx ExoPlayer is served).
package com.google.android.exoplayer2.trackselection;

/**
 * The default track selector, selecting with the given factory.
 */
public class DefaultTrackSelector extends TrackSelector {

    private final TrackSelection.Factory factory;

    public DefaultTrackSelector(TrackSelection.Factory factory) {
        this.factory = factory;
    }
}
