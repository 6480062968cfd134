/*
 * Drives a five-page tabbed pager with an icon indicator, in which each position from 0 to 4 maps
 * to a fragment, an icon drawable and a title. Fragments and icons come from switches on the INDEX
 * constants. Titles are read by position from the R.array.liflet_pager_titles string array, loaded
 * once in the constructor, so that array's order must follow the same indices.
 */
package com.norroza.liflet.controllers;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norroza.liflet.R;
import com.norroza.liflet.ui.CatalogsFragment;
import com.norroza.liflet.ui.CouponsFragment;
import com.norroza.liflet.ui.FavoriteCatalogsFragment;
import com.norroza.liflet.ui.NotAvailableYetFragment;
import com.norroza.liflet.ui.SettingsFragment;
import com.norroza.liflet.ui.ShopsFragment;
import com.viewpagerindicator.IconPagerAdapter;

public class LifletPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    /**
     * Page count; getCount asserts that it equals the number of titles, so that getPageTitle stays
     * inside the array.
     */
    private static final int COUNT = 5;
    private static final int INDEX_CATALOGS = 0;
    private static final int INDEX_SHOPS = 1;
    private static final int INDEX_COUPONS = 2;
    private static final int INDEX_FAVORITES = 3;
    private static final int INDEX_SETTINGS = 4;

    private final String[] mTitles;

    public LifletPagerAdapter(FragmentManager fm, Resources resources) {
        super(fm);
        mTitles = resources.getStringArray(R.array.liflet_pager_titles);
    }

    @Override
    public Fragment getItem(int i) {
        Fragment f;
        switch (i) {
            case INDEX_CATALOGS:
                f = CatalogsFragment.newInstance();
                break;
            case INDEX_SHOPS:
                f = ShopsFragment.newInstance();
                break;
            case INDEX_COUPONS:
                f = CouponsFragment.newInstance();
                break;
            case INDEX_FAVORITES:
                f = FavoriteCatalogsFragment.newInstance();
                break;
            case INDEX_SETTINGS:
                f = SettingsFragment.newInstance();
                break;
            default:
                // Positions outside the five indices fall back to NotAvailableYetFragment here,
                // and to icon 0 in getIconResId.
                f = NotAvailableYetFragment.newInstance();
                break;
        }
        return f;
    }

    @Override
    public int getIconResId(int i) {
        int res;
        switch (i) {
            case INDEX_CATALOGS:
                res = R.drawable.ic_action_catalogs;
                break;
            case INDEX_SHOPS:
                res = R.drawable.ic_action_stores;
                break;
            case INDEX_COUPONS:
                res = R.drawable.ic_action_coupons;
                break;
            case INDEX_FAVORITES:
                res = R.drawable.ic_action_favorites;
                break;
            case INDEX_SETTINGS:
                res = R.drawable.ic_action_settings;
                break;
            default:
                res = 0;
                break;
        }
        return res;
    }

    @Override
    public int getCount() {
        assert (COUNT == mTitles.length);
        return COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Title order comes from the resource array, so position 2 shows its third entry.
        return mTitles[position];
    }
}
