/*
 * Stand-in for Google Maps' Marker (Play services, not served for the JVM): a marker on a
 * GoogleMap stand-in, which lists its title and position.
 */
package com.google.android.gms.maps.model;

public class Marker {

    private final MarkerOptions mOptions;

    public Marker(MarkerOptions options) {
        mOptions = options;
    }

    /**
     * No window is drawn: the map stand-in lists every marker's title anyway.
     */
    public void showInfoWindow() {
    }

    @Override
    public String toString() {
        return (mOptions.getTitle() == null ? "" : mOptions.getTitle() + " ") + mOptions.getPosition();
    }
}
