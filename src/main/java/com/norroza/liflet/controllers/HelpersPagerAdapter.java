/*
 * Supplies a pager with one HelperScreenFragment per entry in HelperScreenFragment.LAYOUTS_ORDER,
 * creating each page through newInstance with its position, so the page count equals that array's
 * length.
 */
package com.norroza.liflet.controllers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norroza.liflet.ui.HelperScreenFragment;

public class HelpersPagerAdapter extends FragmentPagerAdapter {
    public HelpersPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return HelperScreenFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return HelperScreenFragment.LAYOUTS_ORDER.length;
    }
}
