package com.norroza.liflet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Launcher. Opens the helper pages until HelpersFragment turns them off, else the main screen.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean showHelper = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("liflet.show_helper", true);
        startActivity(new Intent(this, showHelper ? HelpersActivity.class : LifletActivity.class));
        finish();
    }
}
