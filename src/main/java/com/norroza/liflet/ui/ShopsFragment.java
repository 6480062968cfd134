/*
 * Lists shops near the user and keeps the list current. Each fetch goes through LifletApiClient
 * with the app's CoordinatesService. The callback stores the full reply in mShops and hands the
 * adapter only the shops that pass the activity's LifletFilter. Fetches start on each resume and
 * on each location update, while a filter change re-filters the stored shops without a new
 * request. The host must be a LifletActivity, since its filter is reached by casting.
 */
package com.norroza.liflet.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norroza.liflet.CoordinatesService;
import com.norroza.liflet.LifletApp;
import com.norroza.liflet.LifletFilter;
import com.norroza.liflet.R;
import com.norroza.liflet.api.LifletApiClient;
import com.norroza.liflet.api.models.ApiListResponse;
import com.norroza.liflet.api.models.ShopApiModel;
import com.norroza.liflet.controllers.ShopsListAdapter;
import com.norroza.liflet.ui.base.ListLoadingFragmentBase;
import com.google.android.gms.location.LocationListener;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment that displays a list of shops, based on proximity.
 */
public class ShopsFragment extends ListLoadingFragmentBase implements LocationListener,
        AdapterView.OnItemClickListener, LifletFilter.OnFilterUpdateListener {

    private CoordinatesService mCoordinatesService;

    private ShopsListAdapter mAdapter;

    private final ArrayList<ShopApiModel> mShops = new ArrayList<ShopApiModel>();

    public static ShopsFragment newInstance() {
        return new ShopsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The coordinates service comes from LifletApp and is shared app-wide, so this fragment
        // stays registered with it until onDestroyView removes it.
        mCoordinatesService = ((LifletApp) getActivity().getApplication()).getCoordinatesService();
        mCoordinatesService.addLocationListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the list each time the screen returns, not only the
        // first time.
        fetchShops();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shops, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // getListView searches getView(), so the list can only be wired up here, once the view
        // exists.
        ListView list = getListView();
        list.setOnItemClickListener(this);

        mAdapter = new ShopsListAdapter(getActivity());
        // setListAdapter also makes the error text the list's empty view, so that text shows only
        // while no shop passes the filter.
        setListAdapter(mAdapter);

        // Re-evaluate shops on filter update
        ((LifletActivity) getActivity()).getFilter().addOnFilterUpdatedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mCoordinatesService != null) {
            mCoordinatesService.removeLocationListener(this);
        }
        ((LifletActivity) getActivity()).getFilter().removeOnFilterUpdatedListener(this);
        // With the adapter gone, updateShops does nothing until a new view is created, so a late
        // reply leaves the old list alone.
        mAdapter = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(ShopsFragment.class.getSimpleName(), "Location update received.");
        fetchShops();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShopApiModel shop = (ShopApiModel) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        intent.putExtra(ShopDetailActivity.EXTRA_SHOP, shop);
        startActivity(intent);
    }

    /**
     * Fetches the shops using {@link LifletApiClient}.
     */
    public void fetchShops() {
        Log.d(ShopsFragment.class.getSimpleName(), "Fetching shops...");
        // A new client is made for each fetch and given the same coordinates service this fragment
        // listens to.
        final LifletApiClient client = new LifletApiClient(getActivity(), mCoordinatesService);
        client.shopsIndex(new ShopsIndexCallback());
        // Retrofit's asynchronous callbacks run later on the main thread, so the loading state is
        // shown before any reply arrives.
        setLoading();
    }

    /**
     * mShops holds the full unfiltered result, so the filter can be reapplied at any time.
     */
    public void updateShops(Collection<ShopApiModel> apiModels) {
        // Clearing first makes each reply replace the previous result rather than add to it; an
        // empty reply leaves mShops empty.
        mShops.clear();
        mShops.addAll(apiModels);
        updateShops();
    }

    public void updateShops() {
        LifletActivity activity = (LifletActivity) getActivity();
        // Both null checks make this a no-op once the fragment has left its activity or lost its
        // view.
        if (activity != null && mAdapter != null) {
            LifletFilter filter = activity.getFilter();
            // Collections2.filter gives a live filtered view over mShops, not a copy. With 5
            // stored shops of which 2 pass, the adapter gets those 2.
            mAdapter.updateShops(Collections2.filter(mShops, filter.getShopsPredicate()));
        }
    }

    @Override
    public void onFilterUpdated() {
        updateShops();
    }

    private class ShopsIndexCallback implements Callback<ApiListResponse<ShopApiModel>> {

        @Override
        public void success(ApiListResponse<ShopApiModel> shops, Response response) {
            Log.d(ShopsFragment.class.getSimpleName(), "Success: " + shops.getData().size());

            updateShops(shops.getData());
            // The no-shops message is set on every success, but as the list's empty view it
            // appears only when nothing passed the filter. For example, 3 shops fetched with 0
            // matching shows it; 1 matching hides it.
            setError(R.string.error_no_shops_found, R.drawable.img_sad_face);
        }

        @Override
        public void failure(RetrofitError error) {
            Log.d(ShopsFragment.class.getSimpleName(), "Failure", error.getCause());
            // On failure, mShops keeps its earlier contents, and the load-failed text still shows
            // only while the list is empty.
            setError(R.string.error_could_not_load_shops, R.drawable.img_sad_face);
        }
    }
}
