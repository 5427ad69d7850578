// Stands in for SmartLocation's OnLocationUpdatedListener (the real library needs Play services location).
package io.nlopez.smartlocation;

import android.location.Location;

public interface OnLocationUpdatedListener {
    void onLocationUpdated(Location location);
}
