/*
 * Offers search suggestions drawn from catalog titles and product names through a Filterable
 * adapter for a dropdown. updateSuggestions gathers every title and product into a set, keeps
 * those that contain the search term regardless of case, and publishes them. getView shows each
 * suggestion as a plain text row, and the filter does no work of its own.
 */
package com.norroza.liflet.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.norroza.liflet.R;
import com.norroza.liflet.api.models.CatalogApiModel;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.regex.Pattern;

public class CatalogsSuggestionsAdapter extends BaseAdapter implements Filterable {

    private final ArrayList<String> mSuggestions = new ArrayList<String>();

    private final LayoutInflater mInflater;

    private int mCount = 0;

    public CatalogsSuggestionsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void updateSuggestions(Collection<CatalogApiModel> catalogs, String searchTerm) {
        mSuggestions.clear();

        // A set drops duplicates, such as a product listed in several catalogs, but its iteration
        // order is arbitrary, so suggestions appear in no fixed order.
        final HashSet<String> allSuggestions = new HashSet<>();

        // Add all titles and all products
        for (CatalogApiModel catalog : catalogs) {
            allSuggestions.add(catalog.getTitle());
            for (String product : catalog.getProducts()) {
                allSuggestions.add(product);
            }
        }

        if (searchTerm != null) {
            // Filter out those not containing the search term
            Pattern pattern = Pattern.compile(Pattern.quote(searchTerm),
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

            // Pattern.quote makes the term match literally, so characters such as a dot or a star
            // are not treated as regex syntax, and the flags ignore case for non-ASCII letters
            // too. A match anywhere counts: with the term "mi", both "Milk" and "Salami" pass.
            mSuggestions.addAll(Collections2.filter(allSuggestions, Predicates.contains(pattern)));
        } else {
            // Add all
            mSuggestions.addAll(allSuggestions);
        }

        mCount = mSuggestions.size();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public String getItem(int position) {
        return mSuggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final TextView suggestionText;
        if (convertView == null) {
            // The layout's root is a TextView, so both the inflated view and any recycled one
            // serve directly as the row.
            suggestionText = (TextView) mInflater.inflate(
                    R.layout.support_simple_spinner_dropdown_item, parent, false);
        } else {
            suggestionText = (TextView) convertView;
        }

        suggestionText.setText(mSuggestions.get(position));
        return suggestionText;
    }

    @Override
    public Filter getFilter() {
        // A new filter is created on each call; it holds no state and only reads mCount.
        return new SuggestionsFilter();
    }


    private class SuggestionsFilter extends Filter {

        /**
         * updateSuggestions has already filtered the suggestions with the catalogs, so the result
         * only reports how many there are, once publishResults runs on the main thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            results.count = mCount;
        }

    }

}
