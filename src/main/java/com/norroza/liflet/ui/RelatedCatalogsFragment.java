package com.norroza.liflet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norroza.liflet.R;
import com.norroza.liflet.api.models.CatalogApiModel;
import com.norroza.liflet.controllers.CatalogsHListAdapter;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link RelatedCatalogsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RelatedCatalogsFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Arguments key. The list is stored as a Serializable, which is why newInstance takes an
     * ArrayList rather than a List.
     */
    private static final String EXTRA_CATALOGS = "catalogs";

    private CatalogsHListAdapter mAdapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment RelatedCatalogsFragment.
     */
    public static RelatedCatalogsFragment newInstance(ArrayList<CatalogApiModel> catalogs) {
        RelatedCatalogsFragment f = new RelatedCatalogsFragment();
        Bundle args = new Bundle();
        // Arguments survive the system recreating the fragment, unlike plain fields.
        args.putSerializable(EXTRA_CATALOGS, catalogs);
        f.setArguments(args);
        return f;
    }

    public RelatedCatalogsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_related_catalogs, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new CatalogsHListAdapter(getActivity());
        HListView list = (HListView) view.findViewById(android.R.id.list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        // Unchecked cast. The value is always the ArrayList put in by newInstance.
        mAdapter.updateCatalogs((List<CatalogApiModel>) getArguments().getSerializable(EXTRA_CATALOGS));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Fetch catalog
        CatalogApiModel catalog = (CatalogApiModel) adapterView.getAdapter().getItem(position);

        // Show Catalog detail activity
        Intent intent = new Intent(getActivity(), CatalogDetailActivity.class);
        // Uses the same literal key that ShopDetailFragment uses when starting the same activity.
        intent.putExtra("extra_catalog", catalog);
        startActivity(intent);
    }
}
