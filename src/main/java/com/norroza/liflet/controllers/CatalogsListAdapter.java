/*
 * Shows catalogs as full list rows and opens a shop map when a row's distance is tapped.
 * updateCatalogs copies the given collection, in its iteration order, into the adapter's own list.
 * getView reuses a CatalogViewHolder per row and calls populate for the catalog at that position.
 * The adapter passes itself as the holder's distance listener, so a tap ends in onDistanceClick,
 * which starts ShopMapActivity with the tapped shop.
 */
package com.norroza.liflet.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroza.liflet.R;
import com.norroza.liflet.api.models.CatalogApiModel;
import com.norroza.liflet.api.models.ShopApiModel;
import com.norroza.liflet.ui.ShopMapActivity;
import com.norroza.liflet.widget.DistanceTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Controller class for catalog list items.
 */
public class CatalogsListAdapter extends BaseAdapter implements CatalogViewHolder.OnDistanceClickListener {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final Resources mResources;

    /**
     * Owned by the adapter and only ever cleared and refilled, so the callers' collections are
     * never kept.
     */
    private final List<CatalogApiModel> mCatalogs = new ArrayList<>();

    /**
     * Matches mCatalogs.size() after each updateCatalogs and is what the list sees as the row
     * count.
     */
    private int mCount = 0;

    public CatalogsListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResources = context.getResources();
    }

    public void updateCatalogs(Collection<CatalogApiModel> catalogs) {
        mCatalogs.clear();
        mCatalogs.addAll(catalogs);

        mCount = mCatalogs.size();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        return mCatalogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mCatalogs.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final CatalogViewHolder vh;

        // A fresh row is inflated and wired to a new holder; a recycled row already has one as its
        // tag, so it is only repopulated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_catalogs_list_item, parent, false);

            final ImageView image = (ImageView) convertView.findViewById(
                    R.id.fragment_catalogs_list_item_image);
            final TextView title = (TextView) convertView.findViewById(
                    R.id.fragment_catalogs_list_item_title);
            final TextView ending = (TextView) convertView.findViewById(
                    R.id.fragment_catalogs_list_item_ending);
            final TextView pages = (TextView) convertView.findViewById(
                    R.id.fragment_catalogs_list_item_pages);
            final TextView coupons = (TextView) convertView.findViewById(
                    R.id.fragment_catalogs_list_item_coupons);
            final DistanceTextView distance = (DistanceTextView) convertView.findViewById(
                    R.id.fragment_catalogs_list_item_distance);


            // Passing this makes the holder forward distance taps to onDistanceClick.
            vh = new CatalogViewHolder(image, title, ending, pages, coupons, distance, this);

            convertView.setTag(vh);
        } else {
            vh = (CatalogViewHolder) convertView.getTag();
        }

        final CatalogApiModel catalog = mCatalogs.get(position);
        vh.populate(mContext, catalog);

        return convertView;
    }

    @Override
    public void onDistanceClick(CatalogApiModel catalog, ShopApiModel shop) {
        // The shop is the first closest shop, which populate stored on the tapped distance view.
        Intent intent = new Intent(mContext, ShopMapActivity.class);
        // This compiles only because ShopApiModel is Serializable or Parcelable.
        intent.putExtra(ShopMapActivity.EXTRA_SHOP, shop);
        mContext.startActivity(intent);
    }
}
