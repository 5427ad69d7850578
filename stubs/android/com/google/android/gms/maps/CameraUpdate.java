// Stand-in for Google Maps' CameraUpdate (play-services-maps: the served versions need androidx).
package com.google.android.gms.maps;

/**
 * A camera move.
 */
public final class CameraUpdate {

    CameraUpdate() {
    }
}
