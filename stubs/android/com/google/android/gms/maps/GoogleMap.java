// Stand-in for Google Maps' GoogleMap (play-services-maps: the served versions need androidx); no map is drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A map. Its tiles come from Google's servers, which cannot be reached here, so nothing is drawn
 * and camera moves and markers show nothing.
 */
public final class GoogleMap {

    private final UiSettings uiSettings = new UiSettings();

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }
}
