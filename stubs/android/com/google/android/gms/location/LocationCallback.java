// Stand-in for play-services-location's LocationCallback: receives the fixes that
// FusedLocationProviderClient takes from LocationManager.
package com.google.android.gms.location;

public abstract class LocationCallback {
    /**
     * There is no onLocationAvailability here, unlike Play services.
     */
    public void onLocationResult(LocationResult result) {
    }
}
