/*
 * Fills the views of one catalog row from a catalog model and routes taps on its distance view to
 * a listener. The adapters find the views once and build the holder, then call populate for each
 * catalog shown. populate remembers that catalog so onClick can report it together with the shop
 * stored as the distance view's tag. Every view is checked for null, so layouts that lack one
 * still work.
 */
package com.norroza.liflet.controllers;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroza.liflet.PrettyDate;
import com.norroza.liflet.R;
import com.norroza.liflet.api.ApiDateFormat;
import com.norroza.liflet.api.models.CatalogApiModel;
import com.norroza.liflet.api.models.ShopApiModel;
import com.norroza.liflet.widget.DistanceTextView;
import com.squareup.picasso.Picasso;

import java.util.Date;

/**
 * Helper class that holds together all the ImageView and TextViews needed for a catalog list item.
 */
public class CatalogViewHolder implements View.OnClickListener {

    private final ImageView image;
    private final TextView title;
    private final TextView ending;
    private final TextView pages;
    private final TextView coupons;
    private final DistanceTextView distance;

    /**
     * May be null; populate then strips the distance background, and onClick reports nothing.
     */
    private final OnDistanceClickListener distanceClickListener;

    /**
     * The catalog from the latest populate, which is the one a later distance tap refers to.
     */
    private CatalogApiModel catalog;

    public CatalogViewHolder(ImageView image, TextView title, TextView ending, TextView pages,
            TextView coupons, DistanceTextView distance,
            OnDistanceClickListener distanceClickListener) {
        this.image = image;
        this.title = title;
        this.ending = ending;
        this.pages = pages;
        this.coupons = coupons;
        this.distance = distance;
        if (this.distance != null) {
            this.distance.setOnClickListener(this);
        }

        this.distanceClickListener = distanceClickListener;
    }

    public void populate(Context context, CatalogApiModel catalog) {
        this.catalog = catalog;

        if (image != null) {
            Picasso.with(context)
                    .load(this.catalog.getCover().getEncodedThumbnail())
                    .resizeDimen(
                            R.dimen.list_view_image_width,
                            R.dimen.list_view_image_height)
                    .centerCrop()
                    .into(image);
        }

        if (title != null) {
            title.setText(this.catalog.getTitle());
        }

        if (ending != null) {
            // The end date arrives as a string, is parsed with ApiDateFormat and is passed to
            // PrettyDate as milliseconds.
            Date endDate = ApiDateFormat.parseDate(this.catalog.getEnd_date());
            ending.setText(PrettyDate.formatEnding(context.getResources(), endDate.getTime()));
        }

        if (pages != null) {
            pages.setText(String.valueOf(this.catalog.getPage_count()));
        }

        if (coupons != null) {
            coupons.setVisibility(this.catalog.isHas_coupons() ? View.VISIBLE : View.GONE);
        }

        if (distance != null) {
            // Only the first of the closest shops is shown; a null or empty list hides the
            // distance.
            if (this.catalog.getClosest_shops() != null && this.catalog.getClosest_shops().size() > 0) {
                ShopApiModel shop = this.catalog.getClosest_shops().get(0);
                // The holder may be reused for a row that hid the distance before
                this.distance.setVisibility(View.VISIBLE);
                // intValue drops any fraction of the distance. The shop goes into the tag so that
                // onClick can pass it on.
                this.distance.setDistance(shop.getDistance().intValue());
                this.distance.setTag(shop);
                if (distanceClickListener == null) {
                    this.distance.setBackgroundResource(0);
                }
            } else {
                distance.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The holder registers itself only on the distance view, and this check ignores any other
        // view it might be attached to.
        if (v == distance) {
            if (distanceClickListener != null) {
                distanceClickListener.onDistanceClick(catalog, (ShopApiModel) v.getTag());
            }
        }
    }


    public interface OnDistanceClickListener {
        public void onDistanceClick(CatalogApiModel catalog, ShopApiModel shop);
    }

}
