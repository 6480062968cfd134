/*
 * Shows each shop as one ViewPager page, inflated from a layout and filled through a
 * ShopViewHolder; tapping a page opens that shop's detail screen. updateShops replaces the stored
 * list and count, then notifies the pager, and getItemPosition makes the pager rebuild every page
 * afterwards. instantiateItem stores the shop as the page view's tag, and onClick reads it back to
 * put into the Intent, so no position lookup is needed. The adapter itself is the click listener
 * of every page, and destroyItem detaches it.
 */
package com.norroza.liflet.controllers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroza.liflet.R;
import com.norroza.liflet.api.models.ShopApiModel;
import com.norroza.liflet.ui.ShopDetailActivity;
import com.norroza.liflet.widget.DistanceTextView;

import java.util.ArrayList;
import java.util.Collection;

public class ShopsPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final ArrayList<ShopApiModel> mShops = new ArrayList<>();
    /**
     * Changed only by updateShops, where it is set to the list size; it starts at 0, so the pager
     * shows no pages until the first update.
     */
    private int mCount = 0;

    public ShopsPagerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Copies the given shops into the adapter's own list, so later changes to the caller's
     * collection reach the pager only through another call here.
     */
    public void updateShops(Collection<ShopApiModel> shops) {
        mShops.clear();
        mShops.addAll(shops);
        mCount = mShops.size();

        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.shops_pager_adapter_item, container, false);

        ImageView image = (ImageView) view.findViewById(R.id.fragment_shops_list_item_image);
        TextView brandTitle = (TextView) view.findViewById(R.id.fragment_shops_list_item_brand_title);
        TextView area = (TextView) view.findViewById(R.id.fragment_shops_list_item_area);
        DistanceTextView distance = (DistanceTextView) view.findViewById(R.id.fragment_shops_list_item_distance);
        TextView isOpen = (TextView) view.findViewById(R.id.fragment_shops_list_item_is_open);
        TextView telephone = (TextView) view.findViewById(R.id.shops_pager_adapter_item_telephone);
        TextView openHours = (TextView) view.findViewById(R.id.shops_pager_adapter_item_open_hours);

        // The null arguments leave those holder slots without a view, since this page layout has
        // no matching ones; the holder is local and used only for this populate call.
        ShopViewHolder vh = new ShopViewHolder(image, null, null, distance, isOpen, telephone, openHours,
                null, brandTitle, area, null);
        ShopApiModel shop = mShops.get(position);
        // The tag is what onClick uses to find the tapped shop, so it must be set on the same view
        // that gets the listener.
        view.setTag(shop);
        vh.populate(mContext, shop);

        view.setOnClickListener(this);

        // PagerAdapter requires the page to be added to the container here; the returned view is
        // also the key object that isViewFromObject compares.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Drops the adapter as listener before the page leaves the container, so a removed page no
        // longer starts the detail screen.
        view.setOnClickListener(null);
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is built again after updateShops, so no page keeps an earlier shop.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object o) {
        // The key from instantiateItem is the page view itself, so identity comparison is enough.
        return view == o;
    }

    @Override
    public void onClick(View v) {
        ShopApiModel shop = (ShopApiModel) v.getTag();
        Intent intent = new Intent(mContext, ShopDetailActivity.class);
        intent.putExtra(ShopDetailActivity.EXTRA_SHOP, shop);
        mContext.startActivity(intent);
    }

}
