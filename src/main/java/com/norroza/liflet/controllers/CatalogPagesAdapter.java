/*
 * Feeds a fragment pager with one catalog page fragment per page. updatePages copies in a brand
 * and a page list, and getItem builds each fragment from that brand, the page at the position and
 * the shared zoom listener.
 */
package com.norroza.liflet.controllers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norroza.liflet.api.models.BrandApiModel;
import com.norroza.liflet.api.models.PageApiModel;
import com.norroza.liflet.ui.CatalogPageFragment;
import com.norroza.liflet.widget.NotifyingImageViewTouch;

import java.util.ArrayList;
import java.util.List;

public class CatalogPagesAdapter extends FragmentPagerAdapter {

    private List<PageApiModel> mPages = new ArrayList<>();
    private BrandApiModel mBrand;

    /**
     * Cached size of mPages, set only by updatePages, so getCount matches the list as of the
     * latest update.
     */
    private int mCount = 0;
    
    private final NotifyingImageViewTouch.OnZoomListener mZoomListener;

    public CatalogPagesAdapter(FragmentManager fm, NotifyingImageViewTouch.OnZoomListener listener) {
        super(fm);
        
        mZoomListener = listener;
    }

    public void updatePages(BrandApiModel brand, List<PageApiModel> pages) {
        this.mBrand = brand;

        mPages.clear();
        mPages.addAll(pages);

        mCount = mPages.size();

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Fragment getItem(int position) {
        // position must be below mCount, and the brand is the one from the latest updatePages
        // call.
        PageApiModel pageModel = mPages.get(position);
        return CatalogPageFragment.newInstance(mBrand, pageModel, mZoomListener);
    }

}
