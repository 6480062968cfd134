/*
 * Builds one view per catalog for a view pager, reusing the catalog list item layout and
 * CatalogViewHolder to fill it. Each page is inflated and populated in instantiateItem and serves
 * as its own key, and destroyItem detaches and removes it. Taps on a whole page go to the listener
 * given at construction, and getCatalog lets a caller map a page position back to its catalog.
 */
package com.norroza.liflet.controllers;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroza.liflet.R;
import com.norroza.liflet.api.models.CatalogApiModel;
import com.norroza.liflet.widget.DistanceTextView;

import java.util.ArrayList;
import java.util.Collection;

public class CatalogsPagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;

    private final ArrayList<CatalogApiModel> mCatalogs = new ArrayList<>();
    
    private int mCount = 0;

    private final View.OnClickListener mOnClickListener;

    public CatalogsPagerAdapter(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mOnClickListener = onClickListener;
    }

    public void updateCatalogs(Collection<CatalogApiModel> catalogs) {
        mCatalogs.clear();
        mCatalogs.addAll(catalogs);

        mCount = mCatalogs.size();
        this.notifyDataSetChanged();
    }

    /**
     * index is a pager position and must be below getCount.
     */
    public CatalogApiModel getCatalog(int index) {
        return mCatalogs.get(index);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View v = mInflater.inflate(R.layout.fragment_catalogs_list_item, container, false);

        final ImageView image = (ImageView) v.findViewById(
                R.id.fragment_catalogs_list_item_image);
        final TextView title = (TextView) v.findViewById(
                R.id.fragment_catalogs_list_item_title);
        final TextView ending = (TextView) v.findViewById(
                R.id.fragment_catalogs_list_item_ending);
        final TextView pages = (TextView) v.findViewById(
                R.id.fragment_catalogs_list_item_pages);
        final TextView coupons = (TextView) v.findViewById(
                R.id.fragment_catalogs_list_item_coupons);
        final DistanceTextView distance = (DistanceTextView) v.findViewById(
                R.id.fragment_catalogs_list_item_distance);


        // A null distance listener makes populate remove the distance background, and distance
        // taps report nothing.
        final CatalogViewHolder vh = new CatalogViewHolder(image, title, ending, pages, coupons,
                distance, null);
        
        final CatalogApiModel catalog = mCatalogs.get(position);
        vh.populate(mContext, catalog);

        v.setOnClickListener(mOnClickListener);
        
        // The page must be added to the container here, because the pager does not add it itself.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Clearing the listener means a removed page no longer delivers clicks.
        view.setOnClickListener(null);
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == o;
    }

}
