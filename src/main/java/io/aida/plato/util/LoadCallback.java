package io.aida.plato.util;

/**
 * Work handed to a helper (MainThread, AccessChecker) to run once its condition holds.
 */
public interface LoadCallback {
    void onLoaded();
}
