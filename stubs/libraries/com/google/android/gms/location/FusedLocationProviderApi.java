/*
 * Stand-in for Google Play services' fused location provider (not served for the JVM). The
 * device's fixes come from Android's LocationManager, over all of its enabled providers.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    /**
     * The newest fix any provider knows, or null. The client must be connected.
     */
    public Location getLastLocation(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        LocationManager manager = getLocationManager(client);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /**
     * Passes the next fixes to the listener on the main looper, until the request's number of
     * updates is reached.
     */
    public void requestLocationUpdates(GoogleApiClient client, final LocationRequest request,
            final LocationListener listener) {
        final LocationManager manager = getLocationManager(client);
        android.location.LocationListener deviceListener = new android.location.LocationListener() {
            private int mUpdates;

            @Override
            public void onLocationChanged(Location location) {
                if (++mUpdates >= request.getNumUpdates()) {
                    manager.removeUpdates(this);
                }
                if (mUpdates <= request.getNumUpdates()) {
                    listener.onLocationChanged(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, 0, 0, deviceListener, Looper.getMainLooper());
        }
    }

    private static LocationManager getLocationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
