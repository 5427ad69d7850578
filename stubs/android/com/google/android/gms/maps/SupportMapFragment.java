// Stand-in for Google Maps' SupportMapFragment (play-services-maps: the served versions need androidx Fragment).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

/**
 * A support-library fragment that holds one map. The map is ready at once (there are no tiles
 * to load); getMapAsync hands it over on the main thread after the call returns.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
