/*
 * Stand-in for Google Maps' GoogleMap (Play services, not served for the JVM; no map is drawn).
 * It keeps its camera and markers, and writes them as text into its fragment's view: the camera
 * first, then one line per marker.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraUpdate mCamera;
    private TextView mView;

    void setView(TextView view) {
        mView = view;
        show();
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update;
        show();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        show();
        return marker;
    }

    public void clear() {
        mMarkers.clear();
        show();
    }

    private void show() {
        if (mView == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (mCamera != null) {
            text.append("Camera ").append(mCamera.target).append(" zoom ").append(mCamera.zoom);
        }
        for (Marker marker : mMarkers) {
            text.append('\n').append(marker);
        }
        mView.setText(text.toString().trim());
    }
}
