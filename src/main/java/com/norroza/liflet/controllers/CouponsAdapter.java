/*
 * Groups coupons by brand for an expandable list. Each group is one brand, shown with its logo and
 * title, and its children are that brand's coupons with their image, title and expiry text.
 * updateCoupons rebuilds the groups from a query result and caches the group count and each
 * group's size, which the count methods return until the next update. The group and child views
 * each reuse an inflated row through a holder kept as the row's tag.
 */
package com.norroza.liflet.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroza.liflet.PrettyDate;
import com.norroza.liflet.R;
import com.norroza.liflet.api.ApiDateFormat;
import com.norroza.liflet.db.models.BrandRealmModel;
import com.norroza.liflet.db.models.CouponRealmModel;
import com.squareup.picasso.Picasso;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;

public class CouponsAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;

    /**
     * Each inner list holds the coupons of one brand and is never empty; its first coupon supplies
     * the brand for the group row.
     */
    private final ArrayList<ArrayList<CouponRealmModel>> mGroups = new ArrayList<>();
    /**
     * Child counts by group index, rebuilt together with mGroups.
     */
    private final ArrayList<Integer> mGroupChildrenCount = new ArrayList<>();

    private int mGroupCount = 0;

    public CouponsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void updateCoupons(RealmResults<CouponRealmModel> coupons) {
        mGroups.clear();

        // Groups keep the order in which brands first appear, and coupons keep their result order
        // within a group. For coupons a1, b2, a3 of brands a, b, a, the result is [[a1, a3], [b2]]
        // with counts [2, 1].
        for (CouponRealmModel coupon : coupons) {
            boolean added = false;
            for (ArrayList<CouponRealmModel> group : mGroups) {
                // The loop does not stop at a match, but a group is only created when no group
                // matches, so each brand key has at most one group.
                if (group.get(0).getBrand().getKey().equals(coupon.getBrand().getKey())) {
                    group.add(coupon);
                    added = true;
                }
            }
            if (!added) {
                final ArrayList<CouponRealmModel> group = new ArrayList<>();
                group.add(coupon);
                mGroups.add(group);
            }
        }

        // Taken after grouping, so getGroupCount and getChildrenCount describe this update until
        // the next one.
        mGroupCount = mGroups.size();
        mGroupChildrenCount.clear();
        for (ArrayList<CouponRealmModel> group : mGroups) {
            mGroupChildrenCount.add(group.size());
        }

        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mGroupCount;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // groupPosition must be below getGroupCount.
        return mGroupChildrenCount.get(groupPosition);
    }

    @Override
    public ArrayList<CouponRealmModel> getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public CouponRealmModel getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // hasStableIds is false, so the list cannot track rows across updates by id. Each group
        // still needs its own id: the list looks its expanded groups up by id after an update, and
        // with one shared id a removed group's expansion would land on another group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return -1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        final GroupViewHolder vh;

        // Only a fresh row is inflated and searched for its views; a recycled one returns its
        // holder from getTag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_coupons_list_item_group, parent,
                    false);
            final ImageView image = (ImageView) convertView.findViewById(
                    R.id.fragment_coupons_list_item_group_image);
            final TextView title = (TextView) convertView.findViewById(
                    R.id.fragment_coupons_list_item_group_title);

            vh = new GroupViewHolder(image, title);

            convertView.setTag(vh);
        } else {
            vh = (GroupViewHolder) convertView.getTag();
        }

        // All coupons in a group share the brand key, so the first coupon's brand stands for the
        // whole group.
        final BrandRealmModel brand = mGroups.get(groupPosition).get(0).getBrand();

        // The logo is fitted inside a square box without cropping, unlike the cropped coupon image
        // in child rows.
        Picasso.with(mContext).load(brand.getEncodedLogo())
                .resizeDimen(
                        R.dimen.list_view_image_width,
                        R.dimen.list_view_image_height_square)
                .centerInside()
                .into(vh.image);

        vh.title.setText(brand.getTitle());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        final ChildViewHolder vh;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_coupons_list_item_child, parent,
                    false);
            
            final ImageView image = (ImageView) convertView.findViewById(
                    R.id.fragment_coupons_list_item_child_image);
            final TextView title = (TextView) convertView.findViewById(
                    R.id.fragment_coupons_list_item_child_title);
            final TextView ending = (TextView) convertView.findViewById(
                    R.id.fragment_coupons_list_item_child_ending);
            
            vh = new ChildViewHolder(image, title, ending);

            convertView.setTag(vh);
        } else {
            vh = (ChildViewHolder) convertView.getTag();
        }

        final CouponRealmModel coupon = mGroups.get(groupPosition).get(childPosition);

        // The child image is the coupon's page image, scaled to the list image size and cropped to
        // fill.
        Picasso.with(mContext).load(coupon.getPage().getEncodedUrl())
                .resizeDimen(
                        R.dimen.list_view_image_width,
                        R.dimen.list_view_image_height)
                .centerCrop()
                .into(vh.image);

        vh.title.setText(coupon.getTitle());

        // expires is a date string parsed by ApiDateFormat, and its milliseconds go to PrettyDate
        // for the ending text.
        final Date expires = ApiDateFormat.parseDate(coupon.getExpires());

        vh.ending.setText(PrettyDate.formatEnding(mContext.getResources(), expires.getTime()));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list report clicks on coupon rows.
        return true;
    }

    /**
     * The holders for group and child rows cache their looked-up views, so recycled rows skip
     * findViewById.
     */
    private static class GroupViewHolder {
        private final ImageView image;
        private final TextView title;

        public GroupViewHolder(ImageView image, TextView title) {
            this.image = image;
            this.title = title;
        }
    }
    
    private static class ChildViewHolder {
        private final ImageView image;
        private final TextView title;
        private final TextView ending;

        public ChildViewHolder(ImageView image, TextView title, TextView ending) {
            this.image = image;
            this.title = title;
            this.ending = ending;
        }
    }
}
