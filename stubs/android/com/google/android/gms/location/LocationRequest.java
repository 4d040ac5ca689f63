// Stand-in for play-services-location's LocationRequest (the old setter style the app calls): the
// settings that FusedLocationProviderClient hands on to LocationManager.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    long interval = 3600000L;

    /**
     * Any int is kept here; Play services throws IllegalArgumentException for an unknown priority.
     */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    // LocationManager takes one rate, the interval; the fastest rate has nothing to set there.
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
