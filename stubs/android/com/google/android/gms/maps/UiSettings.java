// Stand-in for Google Maps' UiSettings (play-services-maps: the served versions need androidx).
package com.google.android.gms.maps;

/**
 * Which map controls are offered. No map is drawn here, so there are no controls to show.
 */
public final class UiSettings {

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
