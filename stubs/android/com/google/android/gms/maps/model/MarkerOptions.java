// Stand-in for Google Maps' MarkerOptions (play-services-maps: the served versions need androidx).
package com.google.android.gms.maps.model;

/**
 * A marker to add. No map is drawn here, so its position shows nowhere.
 */
public final class MarkerOptions {

    public MarkerOptions position(LatLng position) {
        return this;
    }
}
