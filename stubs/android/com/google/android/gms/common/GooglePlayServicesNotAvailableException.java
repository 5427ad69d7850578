// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (thrown by the PlacePicker stand-in).
package com.google.android.gms.common;

/**
 * Google Play services is not on this device.
 */
public final class GooglePlayServicesNotAvailableException extends Exception {

    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
