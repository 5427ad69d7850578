// Stand-in for ExoPlayer 2's DefaultDataSourceFactory (no pre-androidx ExoPlayer is served).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Makes data sources for files, content and http URIs, with the given user agent.
 */
public class DefaultDataSourceFactory implements DataSource.Factory {

    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }
}
