// Stand-in for Google Places' Place (play-services-places, not served by any registry).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * A picked place.
 */
public interface Place {

    CharSequence getAddress();

    CharSequence getName();

    LatLng getLatLng();
}
