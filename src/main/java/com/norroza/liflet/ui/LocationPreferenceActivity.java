/*
 * Hosts the location preference screen that LifletActivity opens on first run, placing a
 * LocationPreferenceFragment in its main container in onCreate.
 */
package com.norroza.liflet.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.norroza.liflet.R;

public class LocationPreferenceActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_preference);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replace rather than add, so recreating the activity shows one preference fragment, not
        // two.
        ft.replace(R.id.activity_location_preference_main, LocationPreferenceFragment
                .newInstance());
        ft.commit();
    }
}
