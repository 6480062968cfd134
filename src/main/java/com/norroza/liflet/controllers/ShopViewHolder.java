/*
 * Binds one ShopApiModel to a set of shop views and handles taps on the telephone and distance
 * views. Any view may be passed as null and is then skipped both in setup and in populate, so
 * different layouts can share this holder. The constructor registers the holder as the click
 * listener of the distance and telephone views. populate fills the views and remembers the shop,
 * which onClick later uses to dial the number or to pass the shop to the OnDistanceClickListener.
 */
package com.norroza.liflet.controllers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroza.liflet.R;
import com.norroza.liflet.api.models.ShopApiModel;
import com.norroza.liflet.widget.DistanceTextView;
import com.squareup.picasso.Picasso;

public class ShopViewHolder implements View.OnClickListener{
    private final ImageView image;
    private final TextView brandTitle;
    private final TextView title;
    private final TextView address;
    private final DistanceTextView distance;
    private final TextView isOpen;
    private final TextView telephone;
    private final TextView info;
    private final TextView area;
    private final TextView openHours;
    private final OnDistanceClickListener onDistanceClickListener;
    /**
     * Shop from the latest populate, and the one a distance tap reports; null until populate is
     * first called.
     */
    private ShopApiModel shop;

    public ShopViewHolder(ImageView image, TextView title, TextView address, DistanceTextView distance, TextView isOpen, TextView telephone, TextView openHours, TextView info, TextView brandTitle, TextView area, OnDistanceClickListener onDistanceClickListener) {
        this.image = image;
        this.title = title;
        this.address = address;
        this.distance = distance;
        this.brandTitle = brandTitle;
        this.area = area;

        if (this.distance != null) {
            this.distance.setOnClickListener(this);
        }

        this.isOpen = isOpen;
        this.telephone = telephone;
        if (this.telephone != null) {
            this.telephone.setOnClickListener(this);
        }

        this.openHours = openHours;
        if (this.openHours != null) {
            // Lets the opening-hours text scroll inside its own bounds when it is taller than the
            // view.
            this.openHours.setMovementMethod(new ScrollingMovementMethod());
        }

        this.info = info;
        this.onDistanceClickListener = onDistanceClickListener;
    }

    public void populate(Context context, ShopApiModel shop) {
        this.shop = shop;
        if (image != null) {
            Picasso.with(context)
                    .load(shop.getBrand().getEncodedLogo())
                    .resizeDimen(R.dimen.list_view_image_width, R.dimen.list_view_image_height_square)
                    .centerInside()
                    .into(image);
        }

        if (title != null) {
            title.setText(shop.getTitle());
        }

        if (address != null) {
            address.setText(shop.getAddress());
        }

        if (distance != null) {
            // intValue drops any fraction, so a distance of 1234.8 is shown as 1234.
            distance.setDistance(shop.getDistance().intValue());
            if (onDistanceClickListener == null) {
                // Without a distance listener a tap does nothing, and resource 0 removes the
                // view's background.
                distance.setBackgroundResource(0);
            }
        }

        if (isOpen != null) {
            if (shop.getOpen_days().isOpen()) {
                isOpen.setText(context.getString(R.string.open));
                isOpen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_open, 0, 0, 0);
            } else {
                isOpen.setText(context.getString(R.string.closed));
                isOpen.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_closed, 0, 0, 0);
            }
        }

        if (telephone != null) {
            telephone.setText(shop.getTelephone());
            // The shop is stored on the telephone view's tag, so onClick dials the number of the
            // shop last bound to that view.
            telephone.setTag(shop);
        }

        if (openHours != null) {
            openHours.setText(shop.getOpenHoursText(context));
        }

        if (info != null) {
            String shopInfo = shop.getInfo();
            if (shopInfo != null) {
                info.setText(shopInfo);
            } else {
                // Only a null info string takes the placeholder; an empty string is shown as it
                // is.
                info.setText(context.getString(R.string.placeholder_info));
            }
        }

        if (brandTitle != null) {
            brandTitle.setText(shop.getBrand().getTitle());
        }

        if (area != null) {
            area.setText(shop.getArea());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == telephone) {
            ShopApiModel shop = (ShopApiModel) v.getTag();
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call;
            // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity.
            final Intent i = new Intent(Intent.ACTION_DIAL);
            i.setData(Uri.parse("tel:"+shop.getTelephone()));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            v.getContext().startActivity(i);
        } else if (v == distance && onDistanceClickListener != null){
            onDistanceClickListener.onDistanceClick(shop);
        }
    }

    public static interface OnDistanceClickListener{
        public void onDistanceClick(ShopApiModel shopApiModel);
    }
}
