// Stand-in for ExoPlayer 2's ExtractorMediaSource (no pre-androidx ExoPlayer is served).
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * The media at one URI, read with extractors.
 */
public class ExtractorMediaSource implements MediaSource {

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

    /** Hears load errors. */
    public interface EventListener {
    }
}
