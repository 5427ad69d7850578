// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps: the served versions need androidx).
package com.google.android.gms.maps;

/**
 * Called once a map can be used.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
