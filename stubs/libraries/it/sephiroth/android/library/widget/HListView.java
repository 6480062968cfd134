/*
 * Stand-in for the HListView library's HListView (not served): a horizontal list that shows one
 * view per adapter item, rebuilds them when the adapter's data change, and reports taps with the
 * item's position and id.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Makes a view for every item, passing no view to reuse, and rebuilds all of them on each data
 * change, unlike the library's list, which creates and recycles views only for the visible items.
 */
public class HListView extends AdapterView<ListAdapter> {

    private final LinearLayout mItems;
    private ListAdapter mAdapter;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showItems();
        }

        @Override
        public void onInvalidated() {
            showItems();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.HORIZONTAL);
        addView(mItems);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        showItems();
    }

    private void showItems() {
        mItems.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            View item = mAdapter.getView(position, null, mItems);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(v, position, mAdapter.getItemId(position));
                }
            });
            mItems.addView(item);
        }
    }
}
