/*
 * Shows the shops that pass a filter as markers on a map. The filter is put into the arguments
 * when the fragment is made, so later changes to the activity's filter do not reach an open map.
 * Once the view exists, it requests shops through LifletApiClient. The callback filters the reply
 * and adds one titled marker per passing shop. A failure is only logged and leaves the map without
 * markers.
 */
package com.norroza.liflet.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.norroza.liflet.LifletApp;
import com.norroza.liflet.LifletFilter;
import com.norroza.liflet.api.LifletApiClient;
import com.norroza.liflet.api.models.ApiListResponse;
import com.norroza.liflet.api.models.ShopApiModel;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.common.collect.Collections2;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Map overlay of the shops that pass the filter it was opened with, one marker per shop.
 */
public class ShopsMapFragment extends SupportMapFragment {

    private static final String EXTRA_FILTER = "extra_filter";

    public static ShopsMapFragment newInstance(LifletFilter filter) {
        ShopsMapFragment f = new ShopsMapFragment();
        Bundle args = new Bundle();
        // Putting the filter in the arguments requires LifletFilter to be Serializable, and lets a
        // recreated fragment keep the same filter.
        args.putSerializable(EXTRA_FILTER, filter);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LifletApiClient client = new LifletApiClient(getActivity(),
                ((LifletApp) getActivity().getApplication()).getCoordinatesService());
        client.shopsIndex(new ShopsIndexCallback());
    }

    private class ShopsIndexCallback implements Callback<ApiListResponse<ShopApiModel>> {

        @Override
        public void success(ApiListResponse<ShopApiModel> shops, Response response) {
            // The filter is read back from the arguments on each reply rather than kept in a
            // field.
            LifletFilter filter = (LifletFilter) getArguments().getSerializable(EXTRA_FILTER);
            for (ShopApiModel shop : Collections2.filter(shops.getData(), filter.getShopsPredicate())) {
                // Each marker is placed at the shop's latitude and longitude and titled with the
                // shop's title, so two listed shops give two markers even at one spot.
                LatLng position = new LatLng(shop.getCoordinates().getLat(), shop.getCoordinates().getLon());
                getMap().addMarker(new MarkerOptions().position(position).title(shop.getTitle()));
            }
        }

        @Override
        public void failure(RetrofitError error) {
            Log.d(ShopsMapFragment.class.getSimpleName(), "Failure", error.getCause());
        }
    }
}
