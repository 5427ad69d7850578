// Stand-in for Google Play services' GooglePlayServicesRepairableException (declared by the PlacePicker stand-in).
package com.google.android.gms.common;

/**
 * Google Play services is present but must be updated or enabled first.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
