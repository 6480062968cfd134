/*
 * Stand-in for Google Analytics' Tracker (Play services, not served for the JVM): it keeps the
 * hits it is sent and logs each under the tag "Tracker", instead of sending them to the service.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final List<Map<String, String>> mHits = new ArrayList<>();

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void send(Map<String, String> hit) {
        mHits.add(hit);
        Log.i("Tracker", "Hit " + mHits.size() + ": " + hit);
    }
}
