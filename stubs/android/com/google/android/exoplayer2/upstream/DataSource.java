// Stand-in for ExoPlayer 2's DataSource (no pre-androidx ExoPlayer is served).
package com.google.android.exoplayer2.upstream;

/**
 * A source of media bytes.
 */
public interface DataSource {

    /** Makes data sources. */
    interface Factory {
    }
}
