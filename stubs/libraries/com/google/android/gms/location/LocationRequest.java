/*
 * Stand-in for Google Play services' LocationRequest (not served for the JVM): how many fixes a
 * request wants. The device's providers all serve it, whatever its priority.
 */
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_LOW_POWER = 104;

    private int mNumUpdates = Integer.MAX_VALUE;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        mNumUpdates = numUpdates;
        return this;
    }

    public int getNumUpdates() {
        return mNumUpdates;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
