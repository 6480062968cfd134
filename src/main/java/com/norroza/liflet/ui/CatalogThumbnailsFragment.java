/*
 * Shows a catalog's pages as a horizontal HListView of thumbnails. The page list is passed as a
 * serializable argument and given to a CatalogThumbnailsHListAdapter once the view exists. Item
 * clicks go to a listener held in a field, so it must be set before onViewCreated.
 */
package com.norroza.liflet.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norroza.liflet.R;
import com.norroza.liflet.api.models.PageApiModel;
import com.norroza.liflet.controllers.CatalogThumbnailsHListAdapter;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a horizontal list of thumbnails for a given catalog.
 */
public class CatalogThumbnailsFragment extends Fragment {

    private static final String EXTRA_PAGES = "pages";

    private AdapterView.OnItemClickListener mOnItemClickListener;

    private CatalogThumbnailsHListAdapter mAdapter;


    /**
     * ArrayList is taken rather than List because putSerializable needs a Serializable value.
     */
    public static CatalogThumbnailsFragment newInstance(ArrayList<PageApiModel> pages,
            AdapterView.OnItemClickListener listener) {

        CatalogThumbnailsFragment f = new CatalogThumbnailsFragment();

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_PAGES, pages);
        f.setArguments(args);

        f.setOnItemClickListener(listener);

        return f;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_catalog_thumbnails, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new CatalogThumbnailsHListAdapter(getActivity());
        HListView list = (HListView) view.findViewById(android.R.id.list);
        list.setAdapter(mAdapter);
        // The listener is attached only here; setOnItemClickListener calls made after the view
        // exists do not reach the list.
        list.setOnItemClickListener(mOnItemClickListener);
        // This unchecked cast is valid because newInstance stored an ArrayList under this key.
        mAdapter.updatePages((List<PageApiModel>) getArguments().getSerializable(EXTRA_PAGES));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
