/*
 * Hosts the onboarding walkthrough: onCreate sets the layout and places a HelpersFragment in its
 * main container.
 */
package com.norroza.liflet.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.norroza.liflet.R;

public class HelpersActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpers);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replace rather than add, so a recreated activity does not stack a second walkthrough
        // over the restored one.
        ft.replace(R.id.activity_helpers_main, HelpersFragment.newInstance());
        ft.commit();
    }
}
