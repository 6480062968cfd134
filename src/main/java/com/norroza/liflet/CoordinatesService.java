/*
 * Obtains a single device location through the Google Play services fused location client and
 * hands it to registered listeners. The constructor starts connecting at once. onConnected either
 * reuses a fresh cached fix or asks for one low-power update. onLocationChanged stores that fix,
 * disconnects the client and notifies the listeners. The client connects only in the constructor,
 * so each instance receives at most one fix from it, while getLocation lets a location saved in
 * default shared preferences override everything the client reports.
 */
package com.norroza.liflet;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.norroza.liflet.api.models.LocationApiModel;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

public class CoordinatesService implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Maximum age, in milliseconds, for a cached fix to be reused in onConnected; at 0 a fix
     * qualifies only if its timestamp is later than the current clock, so in practice a fresh
     * update is requested.
     */
    private static final long MINIMUM_LOCATION_UPDATE_INTERVAL = 0L;
    private final Context mContext;
    private final GoogleApiClient mClient;
    private final ArrayList<LocationListener> mLocationListeners;
    /**
     * The fix delivered through onLocationChanged; null until the first update arrives, and kept
     * after the client disconnects.
     */
    private Location mLastLocation;

    public CoordinatesService(Context context) {
        mContext = context;
        mClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Connecting is asynchronous, so location work begins only in onConnected.
        mClient.connect();
        mLocationListeners = new ArrayList<>();
    }

    /**
     * Order of precedence: a stored static location, then the fix this service received, then the
     * client's last known location while it is connected, which may be null.
     */
    public Location getLocation() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        Location location;
        String prefsKey = "com.norroza.liflet.preferences.StaticLoc";
        // The stored value is parsed by LocationApiModel and wrapped in a Location with provider
        // "Static"; only latitude and longitude are set, so time, accuracy and the rest keep
        // Location's defaults.
        if (sharedPreferences.contains(prefsKey)) {
            LocationApiModel locationApiModel = LocationApiModel.fromString(sharedPreferences.getString(prefsKey, null));
            location = new Location("Static");
            location.setLatitude(locationApiModel.getLat());
            location.setLongitude(locationApiModel.getLon());
            Log.d(CoordinatesService.class.getSimpleName(), "Location: " + location);
        } else if (mLastLocation == null) {
            // Only a connected client has a last location to give; before that there is none.
            location = mClient.isConnected() ? LocationServices.FusedLocationApi.getLastLocation(mClient) : null;
        } else {
            location = mLastLocation;
        }
        return location;
    }

    public void addLocationListener(LocationListener l) {
        mLocationListeners.add(l);
    }

    public void removeLocationListener(LocationListener l) {
        mLocationListeners.remove(l);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Location loc = LocationServices.FusedLocationApi.getLastLocation(mClient);
        if (loc != null && (System.currentTimeMillis() - loc.getTime()) < MINIMUM_LOCATION_UPDATE_INTERVAL) {
            onLocationChanged(loc);
        } else {
            // One update at low-power priority is enough because onLocationChanged disconnects
            // after the first fix.
            LocationRequest request = LocationRequest.create();
            request.setNumUpdates(1);
            request.setPriority(LocationRequest.PRIORITY_LOW_POWER);
            LocationServices.FusedLocationApi.requestLocationUpdates(mClient, request, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Disconnecting first ends the session after one fix; each listener is then called on the
        // same thread, in the order it was added.
        disconnect();
        mLastLocation = location;
        for (LocationListener l : mLocationListeners) {
            l.onLocationChanged(location);
        }
    }

    /**
     * Unlike getLocation, ignores the stored static location and the client's cached fix, so it
     * returns null until a fix arrives.
     */
    public Location getCurrentLocation() {
        return mLastLocation;
    }

    private void disconnect() {
        if (mClient != null && mClient.isConnected()) {
            mClient.disconnect();
        }
    }
}
