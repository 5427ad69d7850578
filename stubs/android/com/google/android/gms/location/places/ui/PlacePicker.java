// Stand-in for Google Places' PlacePicker (play-services-places, not served by any registry).
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * Lets the user pick a place in another activity. The picker is whatever activity answers
 * {@link #ACTION_PICK_PLACE} (none is in this build; a run or test may provide one). It answers
 * RESULT_OK with the extras {@code name}, {@code address} (strings), {@code latitude} and
 * {@code longitude} (doubles), which {@link #getPlace} reads.
 */
public class PlacePicker {

    static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

    /** Google Play services' code for "service missing". */
    private static final int SERVICE_MISSING = 1;

    public static Place getPlace(Context context, Intent data) {
        if (data == null || !data.hasExtra("latitude") || !data.hasExtra("longitude")) {
            return null;
        }
        final CharSequence name = data.getStringExtra("name");
        final CharSequence address = data.getStringExtra("address");
        final LatLng latLng = new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
        return new Place() {
            @Override
            public CharSequence getAddress() {
                return address;
            }

            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    public static class IntentBuilder {

        /** Throws GooglePlayServicesNotAvailableException when no activity answers the pick. */
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(ACTION_PICK_PLACE);
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                throw new GooglePlayServicesNotAvailableException(SERVICE_MISSING);
            }
            return intent;
        }
    }
}
