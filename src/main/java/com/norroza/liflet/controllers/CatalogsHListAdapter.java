/*
 * Binds catalogs to a horizontal strip of related catalogs, each item showing a cover thumbnail, a
 * title and when the catalog ends. updateCatalogs sets the data and asks for a redraw. getView
 * inflates an item once, keeps its three views in a ViewHolder stored as the item's tag, and
 * rebinds that holder whenever the item is recycled for another position.
 */
package com.norroza.liflet.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroza.liflet.PrettyDate;
import com.norroza.liflet.R;
import com.norroza.liflet.api.ApiDateFormat;
import com.norroza.liflet.api.models.CatalogApiModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CatalogsHListAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final Resources mResources;

    private List<CatalogApiModel> mCatalogs;

    /**
     * Row count as of the latest updateCatalogs; getCount returns it instead of reading the list.
     */
    private int mCount = 0;

    public CatalogsHListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResources = context.getResources();
    }

    /**
     * The first list is copied, and later calls clear and refill the copy in place. Until the
     * first call mCatalogs is null and getCount returns 0.
     */
    public void updateCatalogs(List<CatalogApiModel> catalogs) {
        if (mCatalogs != null) {
            mCatalogs.clear();
            mCatalogs.addAll(catalogs);
        } else {
            mCatalogs = new ArrayList<>(catalogs);
        }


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
        // Ids come from the catalogs, so two entries with the same catalog id share an id.
        return mCatalogs.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder vh;

        // Only a fresh item needs inflating and a view lookup; a recycled one already carries its
        // holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_related_catalogs_hlist_item,
                    parent, false);

            final ImageView image = (ImageView) convertView.findViewById(
                    R.id.fragment_related_catalogs_hlist_item_image);
            final TextView title = (TextView) convertView.findViewById(
                    R.id.fragment_related_catalogs_hlist_item_title);
            final TextView ending = (TextView) convertView.findViewById(
                    R.id.fragment_related_catalogs_hlist_item_ending);

            vh = new ViewHolder(image, title, ending);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }


        final CatalogApiModel catalog = mCatalogs.get(position);

        // The cover thumbnail is scaled to the bottom bar size and cropped to fill it.
        Picasso.with(mContext)
                .load(catalog.getCover().getEncodedThumbnail())
                .resizeDimen(R.dimen.bottom_bar_image_width,
                        R.dimen.bottom_bar_image_height)
                .centerCrop()
                .into(vh.image);

        vh.title.setText(catalog.getTitle());

        // The end date string is parsed by ApiDateFormat, and its milliseconds are handed to
        // PrettyDate, which gives the ending text.
        final Date endDate = ApiDateFormat.parseDate(catalog.getEnd_date());
        vh.ending.setText(PrettyDate.formatEnding(mResources, endDate.getTime()));

        return convertView;
    }

    /**
     * Caches the three views looked up in getView, so recycled items skip findViewById.
     */
    private static class ViewHolder {
        private final ImageView image;
        private final TextView title;
        private final TextView ending;

        private ViewHolder(ImageView image, TextView title, TextView ending) {
            this.image = image;
            this.title = title;
            this.ending = ending;
        }
    }
}
