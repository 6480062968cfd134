/*
 * Binds a list of catalog pages to a horizontal strip of thumbnails, each row showing a thumbnail
 * and a page label. updatePages loads the data and asks for a redraw. getView then inflates a row
 * once, keeps its two views in a ViewHolder stored as the row's tag, and rebinds that holder for
 * each position the row is reused for.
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

import com.norroza.liflet.R;
import com.norroza.liflet.api.models.PageApiModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CatalogThumbnailsHListAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final Resources mResources;

    private List<PageApiModel> mPages;

    /**
     * Stays 0 until the first updatePages, so the list asks for no rows while mPages is still
     * null.
     */
    private int mCount = 0;

    public CatalogThumbnailsHListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResources = context.getResources();
    }

    /**
     * The first list passed is copied. Every later call clears and refills that copy in place, so
     * the caller's lists never change.
     */
    public void updatePages(List<PageApiModel> pages) {
        if (mPages != null) {
            mPages.clear();
            mPages.addAll(pages);
        } else {
            mPages = new ArrayList<>(pages);
        }


        mCount = mPages.size();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        return mPages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row shares the id -1, so rows carry no identity of their own.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder vh;

        // A null convertView means there is no row to recycle, so one is inflated and its views
        // are looked up once; a recycled row brings its holder back through getTag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_catalog_thumbnails_hlist_item,
                    parent, false);

            final ImageView image = (ImageView) convertView.findViewById(
                    R.id.fragment_catalog_thumbnails_hlist_item_image);
            final TextView page = (TextView) convertView.findViewById(
                    R.id.fragment_catalog_thumbnails_hlist_item_page);

            vh = new ViewHolder(image, page);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }


        final PageApiModel page = mPages.get(position);

        // Picasso scales the thumbnail to the bottom bar dimensions and crops it to fill; loading
        // into a recycled ImageView replaces any earlier request for that view.
        Picasso.with(mContext)
                .load(
                        page.getEncodedThumbnail())
                        .resizeDimen(R.dimen.bottom_bar_image_width,
                                R.dimen.bottom_bar_image_height)
                .centerCrop()
                .into(vh.image);

        // The label is the page string resource followed directly by the page number, with no
        // separator added here.
        vh.page.setText(mResources.getString(R.string.page) + page.getPage());

        return convertView;
    }

    private static class ViewHolder {
        private final ImageView image;
        private final TextView page;

        private ViewHolder(ImageView image, TextView page) {
            this.image = image;
            this.page = page;
        }
    }
}
