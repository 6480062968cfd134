package com.norroza.liflet.ui.base;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norroza.liflet.R;

/**
 * A loading fragment with a list (@android:id/list). The error text is the list's empty view, so
 * it shows only while the list is empty.
 */
public class ListLoadingFragmentBase extends LoadingFragmentBase {

    public ListView getListView() {
        return (ListView) getView().findViewById(android.R.id.list);
    }

    public void setListAdapter(ListAdapter adapter) {
        ListView list = getListView();
        list.setAdapter(adapter);
        list.setEmptyView(getView().findViewById(R.id.liflet_error));
    }

    @Override
    public void setError(int message, int drawable) {
        super.setError(message, drawable);
        View view = getView();
        if (view != null) {
            // Setting the empty view again shows or hides it for the list's current content.
            getListView().setEmptyView(view.findViewById(R.id.liflet_error));
        }
    }
}
