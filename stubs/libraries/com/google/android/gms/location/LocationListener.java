/*
 * Stand-in for Google Play services' location LocationListener (not served for the JVM).
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
