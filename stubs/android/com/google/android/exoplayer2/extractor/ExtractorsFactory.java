// Stand-in for ExoPlayer 2's ExtractorsFactory (no pre-androidx ExoPlayer is served).
package com.google.android.exoplayer2.extractor;

/**
 * Makes the extractors for container formats.
 */
public interface ExtractorsFactory {
}
