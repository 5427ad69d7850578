// Stand-in for Google Maps' Marker (play-services-maps: the served versions need androidx).
package com.google.android.gms.maps.model;

/**
 * A marker on a map.
 */
public final class Marker {
}
