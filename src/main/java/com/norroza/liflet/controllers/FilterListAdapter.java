/*
 * Backs a filter list whose first five rows are fixed and whose later rows show one category each:
 * position 0 titles the stores section, 1 is a switch bound to the weekly-catalog flag, 2 titles
 * the categories section, 3 is a select-all switch, 4 is a blank title, and position n from 5 up
 * shows category n - 5. The offset of 5 appears in getCount, getItem, getItemId and the category
 * row binder, so these must change together. Category switches write into the CategoryApiModel
 * objects in mCategories, and the select-all switch rewrites every category and rebinds.
 */
package com.norroza.liflet.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroza.liflet.R;
import com.norroza.liflet.api.models.CategoryApiModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;

public class FilterListAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater mInflater;
    private final Resources mResources;
    private final ArrayList<CategoryApiModel> mCategories = new ArrayList<>();
    /**
     * Switch of the select-all row, captured the first time that row is inflated; it stays null
     * until then, so updateCategories skips syncing it before position 3 has been drawn.
     */
    private CompoundButton mSelectAll;
    private boolean mStoresWithWeeklyCatalogs = true;
    /**
     * Row count is the categories plus the five fixed rows; it starts at 5, so an adapter with no
     * categories still shows the headers and switches.
     */
    private int mCount = 5;

    public FilterListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResources = context.getResources();
    }

    public void updateCategories(Collection<CategoryApiModel> categories) {
        mCategories.clear();
        mCategories.addAll(categories);
        mCount = mCategories.size() + 5;
        if (mSelectAll != null) {
            // The listener is detached first because setChecked would otherwise run
            // FilterAllOnCheckedChangedListener and overwrite every category with the switch's new
            // state.
            mSelectAll.setOnCheckedChangeListener(null);
            mSelectAll.setChecked(false);
            // Select-all ends up checked if at least one category is checked: with A unchecked and
            // B checked it is checked, and with none checked it stays false.
            for (CategoryApiModel category : mCategories) {
                if (category.isChecked()) {
                    mSelectAll.setChecked(true);
                    break;
                }
            }
            mSelectAll.setOnCheckedChangeListener(new FilterAllOnCheckedChangedListener());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CategoryApiModel getItem(int position) {
        // Fixed rows have no model and return null; position 7 maps to mCategories.get(2).
        return position < 5 ? null : mCategories.get(position - 5);
    }

    @Override
    public long getItemId(int position) {
        return position < 5 ? -1 : mCategories.get(position - 5).getId();
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Type numbers must stay below getViewTypeCount (4): 0 for the three title rows, 1 for the
        // stores switch, 2 for select-all and 3 for category rows. Because each row kind has its
        // own type, a recycled convertView handed to a binder always has that binder's layout and
        // tag.
        int type;
        switch (position) {
            case 0:
            case 4:
            case 2:
                type = 0;
                break;
            case 1:
                type = 1;
                break;
            case 3:
                type = 2;
                break;
            default:
                type = 3;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        switch (position) {
            case 0:
            case 4:
            case 2:
                view = getTitleView(position, convertView, parent);
                break;
            case 1:
                view = getStoresSelectorView(position, convertView, parent);
                break;
            case 3:
                view = getFilterAllView(position, convertView, parent);
                break;
            default:
                view = getCategoryFilterView(position, convertView, parent);
                break;
        }
        return view;
    }

    public boolean isStoresWithWeeklyCatalogs() {
        return mStoresWithWeeklyCatalogs;
    }

    public void setStoresWithWeeklyCatalogs(boolean storesWithWeeklyCatalogs) {
        mStoresWithWeeklyCatalogs = storesWithWeeklyCatalogs;
    }

    /**
     * Returns the adapter's own list, not a copy, so the checked flags read from it are the ones
     * the switches edit.
     */
    public ArrayList<CategoryApiModel> getCategories() {
        return mCategories;
    }

    private View getTitleView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Title rows reuse the appcompat dropdown item layout, whose text view is
            // android.R.id.text1; the gray background is set only on inflation, since a recycled
            // title view already has it.
            convertView = mInflater.inflate(android.support.v7.appcompat.R.layout.support_simple_spinner_dropdown_item, parent, false);
            convertView.setBackgroundResource(R.color.light_gray);
        }
        TextView title = (TextView) convertView.findViewById(android.R.id.text1);
        switch (position) {
            case 0:
                title.setText(R.string.filter_title_stores);
                break;
            case 2:
                title.setText(R.string.filter_title_categories);
                break;
            case 4:
                // Position 4 is cleared explicitly because a recycled title view may still show
                // another heading.
                title.setText("");
                break;
        }
        return convertView;
    }

    private View getStoresSelectorView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_filter_list_item, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.fragment_filter_list_item_title);
        title.setText(R.string.filter_title_only_weekly_catalogs);
        ImageView image = (ImageView) convertView.findViewById(R.id.fragment_filter_list_item_image);
        image.setVisibility(View.GONE);
        CompoundButton cb = (CompoundButton) convertView.findViewById(R.id.fragment_filter_list_item_switch);
        // setChecked runs while the previous listener is still attached; that listener only copies
        // the same value into mStoresWithWeeklyCatalogs, so binding changes nothing.
        cb.setChecked(mStoresWithWeeklyCatalogs);
        cb.setOnCheckedChangeListener(new StoresSelectorOnCheckedChangedListener());
        return convertView;
    }

    private View getFilterAllView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_filter_list_item, parent, false);
            CompoundButton sw = (CompoundButton) convertView.findViewById(R.id.fragment_filter_list_item_switch);
            // The listener is attached once, at inflation; binding only sets the title and hides
            // the image, so the switch keeps its checked state across binds.
            sw.setOnCheckedChangeListener(new FilterAllOnCheckedChangedListener());
            mSelectAll = sw;
        }
        TextView title = (TextView) convertView.findViewById(R.id.fragment_filter_list_item_title);
        title.setText(R.string.filter_title_all_filters);
        ImageView image = (ImageView) convertView.findViewById(R.id.fragment_filter_list_item_image);
        image.setVisibility(View.GONE);
        return convertView;
    }

    private View getCategoryFilterView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_filter_list_item, parent, false);
            TextView title = (TextView) convertView.findViewById(R.id.fragment_filter_list_item_title);
            ImageView image = (ImageView) convertView.findViewById(R.id.fragment_filter_list_item_image);
            CompoundButton cb = (CompoundButton) convertView.findViewById(R.id.fragment_filter_list_item_switch);
            cb.setOnCheckedChangeListener(new CategoryOnCheckedChangedListener());
            ViewHolder vh = new ViewHolder(title, image, cb);
            convertView.setTag(vh);
        }
        // The ViewHolder tag is always present because type 3 views are only ever created by this
        // method.
        CategoryApiModel category = mCategories.get(position - 5);
        ViewHolder vh = (ViewHolder) convertView.getTag();
        vh.image.setVisibility(View.VISIBLE);
        Picasso.with(mContext)
                .load(category.getEncodedUrl())
                .resizeDimen(R.dimen.list_view_filter_image_width, R.dimen.list_view_filter_image_height)
                .centerInside()
                .into(vh.image);
        vh.title.setText(category.getName());
        // The tag is set to this row's category before setChecked, so the listener attached at
        // inflation writes back to the row's current category; in the other order, a recycled
        // switch would copy the new row's state onto the category it showed before.
        vh.itemSwitch.setTag(category);
        vh.itemSwitch.setChecked(category.isChecked());
        return convertView;
    }

    private class ViewHolder {
        private final TextView title;
        private final ImageView image;
        private final CompoundButton itemSwitch;

        private ViewHolder(TextView title, ImageView image, CompoundButton itemSwitch) {
            this.title = title;
            this.image = image;
            this.itemSwitch = itemSwitch;
        }
    }

    private class StoresSelectorOnCheckedChangedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mStoresWithWeeklyCatalogs = isChecked;
        }
    }

    private class CategoryOnCheckedChangedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A CategoryApiModel tag receives the new checked state, an Integer tag of 3 instead
            // sets every category and rebinds, and a null tag is ignored.
            Object tag = buttonView.getTag();
            if (tag != null) {
                if (Integer.class.isInstance(tag)) {
                    final int id = (int) tag;
                    switch (id) {
                        case 3:
                            for (CategoryApiModel category : mCategories) {
                                category.setChecked(isChecked);
                            }
                            notifyDataSetChanged();
                            break;
                    }
                } else {
                    CategoryApiModel category = (CategoryApiModel) tag;
                    category.setChecked(isChecked);
                }
            }
        }
    }

    private class FilterAllOnCheckedChangedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Every category takes the switch's state and the rows rebind, so all category
            // switches show the same value; during the rebind the category listeners only write
            // that same value back.
            for (CategoryApiModel category : mCategories) {
                category.setChecked(isChecked);
            }
            notifyDataSetChanged();
        }
    }
}
