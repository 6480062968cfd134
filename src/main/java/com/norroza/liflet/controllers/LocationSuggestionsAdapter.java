/*
 * Supplies location suggestions for a text field that filters as the user types. updateSuggestions
 * replaces the full list and shows all of it. The Filter returned by getFilter then narrows the
 * list, keeping locations whose normalized name starts with the typed text. performFiltering
 * builds the matching list, and publishResults copies it into mFilteredLocations, which the
 * adapter methods read together with mCount.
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

import com.norroza.liflet.api.models.LocationApiModel;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

public class LocationSuggestionsAdapter extends BaseAdapter implements Filterable {
    private final LayoutInflater mInflater;
    /**
     * Full list from the last updateSuggestions; filtering reads it and never changes it.
     */
    private final ArrayList<LocationApiModel> mLocations = new ArrayList<>();
    /**
     * Rows currently shown; getItem and getView index this list, not mLocations.
     */
    private final ArrayList<LocationApiModel> mFilteredLocations = new ArrayList<>();
    private final LocationFilterPredicate mPredicate;
    /**
     * Kept equal to mFilteredLocations.size() by both code paths that replace that list.
     */
    private int mCount = 0;

    public LocationSuggestionsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mPredicate = new LocationFilterPredicate();
    }

    public void updateSuggestions(Collection<LocationApiModel> locations) {
        mLocations.clear();
        mLocations.addAll(locations);
        updateFilteredLocations(mLocations);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public LocationApiModel getItem(int position) {
        return mFilteredLocations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Suggestions have no stable id, so every row reports -1.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(getItem(position).getName());
        TextView subtext = (TextView) convertView.findViewById(android.R.id.text2);
        subtext.setText(getItem(position).getRegion());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mPredicate;
    }

    private void updateFilteredLocations(Collection<LocationApiModel> filteredLocations) {
        mFilteredLocations.clear();
        mFilteredLocations.addAll(filteredLocations);
        mCount = mFilteredLocations.size();
    }

    private class LocationFilterPredicate extends Filter implements Predicate<LocationApiModel> {
        /**
         * Prefix pattern from the latest performFiltering; apply reads it, so it must be set
         * before Collections2.filter runs.
         */
        private Predicate<CharSequence> mPredicate;

        @Override
        public boolean apply(LocationApiModel input) {
            // Predicates.contains uses find on the pattern, and the leading ^ means the normalized
            // name must start with the typed text: typing "sao" matches a name starting "Sao" or
            // "SAO".
            return mPredicate.apply(input.getNormalizedName());
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Decomposes the constraint and strips combining marks, so "Café" becomes "Cafe". The
            // leading "^" limits the match to the start of the name, the rest is quoted to match as
            // typed, and case is ignored.
            final Pattern pattern = Pattern.compile("^" + Pattern.quote(Normalizer.normalize(constraint, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "")), Pattern.CASE_INSENSITIVE + Pattern.UNICODE_CASE);
            mPredicate = Predicates.contains(pattern);
            final FilterResults results = new FilterResults();
            // Copied here, on the filter's thread, while mPredicate is this pass's; publishResults
            // copies it into mFilteredLocations.
            final Collection<LocationApiModel> values = new ArrayList<>(Collections2.filter(mLocations, this));
            results.values = values;
            results.count = values.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A constraint with no matches leaves the previous suggestions and count in place;
            // only a non-empty result replaces them.
            notifyDataSetInvalidated();
            if (results.count > 0) {
                mFilteredLocations.clear();
                mFilteredLocations.addAll((Collection<? extends LocationApiModel>) results.values);
                mCount = mFilteredLocations.size();
                notifyDataSetChanged();
            }
        }
    }
}
