// Stand-in for ExoPlayer 2's DefaultExtractorsFactory (no pre-androidx ExoPlayer is served).
package com.google.android.exoplayer2.extractor;

/**
 * The extractors for the common container formats.
 */
public class DefaultExtractorsFactory implements ExtractorsFactory {
}
