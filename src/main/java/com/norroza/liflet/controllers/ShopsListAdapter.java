/*
 * Lists shops in rows that each show the brand logo and title, the area, the distance and the open
 * state, with binding delegated to ShopViewHolder. updateShops replaces the data and the count
 * together. The adapter also serves as the holder's distance listener, so tapping a row's distance
 * opens ShopMapActivity for that row's shop.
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
import com.norroza.liflet.api.models.ShopApiModel;
import com.norroza.liflet.ui.ShopMapActivity;
import com.norroza.liflet.widget.DistanceTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ShopsListAdapter extends BaseAdapter implements ShopViewHolder.OnDistanceClickListener{
    private final List<ShopApiModel> mShops = new ArrayList<>();
    private final Context mContext;
    private final LayoutInflater mInflater;
    private final Resources mResources;
    /**
     * Kept equal to mShops.size() by updateShops; getCount returns it.
     */
    private int mCount = 0;

    public ShopsListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResources = context.getResources();
    }

    public void updateShops(Collection<ShopApiModel> shops) {
        mShops.clear();
        mShops.addAll(shops);
        mCount = mShops.size();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        return mShops.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Shops have no stable id here, so every row reports -1.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopViewHolder vh;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_shops_list_item, parent, false);
            ImageView image = (ImageView) convertView.findViewById(R.id.fragment_shops_list_item_image);
            TextView brandTitle = (TextView) convertView.findViewById(R.id.fragment_shops_list_item_brand_title);
            TextView area = (TextView) convertView.findViewById(R.id.fragment_shops_list_item_area);
            DistanceTextView distance = (DistanceTextView) convertView.findViewById(R.id.fragment_shops_list_item_distance);
            TextView isOpen = (TextView) convertView.findViewById(R.id.fragment_shops_list_item_is_open);
            // The null arguments make populate skip the title, address, telephone, opening hours
            // and info; the holder is built once per inflated row and is reused through the view's
            // tag.
            vh = new ShopViewHolder(image, null, null, distance, isOpen, null, null, null, brandTitle, area, this);
            convertView.setTag(vh);
        } else {
            vh = (ShopViewHolder) convertView.getTag();
        }
        ShopApiModel shop = mShops.get(position);
        vh.populate(mContext, shop);

        return convertView;
    }

    @Override
    public void onDistanceClick(ShopApiModel shop) {
        Intent intent = new Intent(mContext, ShopMapActivity.class);
        // The shop travels as an extra under ShopMapActivity.EXTRA_SHOP, so ShopApiModel must be a
        // type that an Intent extra can hold.
        intent.putExtra(ShopMapActivity.EXTRA_SHOP, shop);
        mContext.startActivity(intent);
    }
}
