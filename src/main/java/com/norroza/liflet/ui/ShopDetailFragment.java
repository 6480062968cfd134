package com.norroza.liflet.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroza.liflet.CoordinatesService;
import com.norroza.liflet.LifletApp;
import com.norroza.liflet.LifletFilter;
import com.norroza.liflet.R;
import com.norroza.liflet.api.LifletApiClient;
import com.norroza.liflet.api.models.ApiListResponse;
import com.norroza.liflet.api.models.CatalogApiModel;
import com.norroza.liflet.api.models.ShopApiModel;
import com.norroza.liflet.controllers.CatalogsPagerAdapter;
import com.norroza.liflet.controllers.ShopViewHolder;
import com.norroza.liflet.widget.DistanceTextView;
import com.google.android.gms.location.LocationListener;
import com.google.common.collect.Collections2;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Collection;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows one shop's details and a pager of catalogs limited to that shop's brand. The catalogs are
 * fetched again on every location update.
 */
public class ShopDetailFragment extends Fragment implements LocationListener {
    /**
     * Required argument: a Serializable ShopApiModel set by newInstance. updateCatalogs reads it
     * again on each refresh.
     */
    private static final String EXTRA_SHOP = "extra_shop";

    private ViewPager mPager;
    private CatalogsPagerAdapter mAdapter;
    private CoordinatesService mCoordinatesService;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ShopDetailFragment.
     */
    public static ShopDetailFragment newInstance(ShopApiModel shopApiModel) {
        ShopDetailFragment f = new ShopDetailFragment();

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_SHOP, shopApiModel);
        f.setArguments(args);

        return f;
    }

    public ShopDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_shop_detail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fetch UI components
        ImageView image = (ImageView) view.findViewById(R.id.fragment_shops_list_item_image);
        TextView title = (TextView) view.findViewById(R.id.fragment_shops_list_item_title);
        TextView address = (TextView) view.findViewById(R.id.fragment_shops_list_item_address);
        DistanceTextView distance = (DistanceTextView) view.findViewById(R.id.fragment_shops_list_item_distance);
        TextView isOpen = (TextView) view.findViewById(R.id.fragment_shops_list_item_is_open);

        TextView telephone = (TextView) view.findViewById(R.id.fragment_shop_detail_telephone);
        TextView openHours = (TextView) view.findViewById(R.id.fragment_shop_detail_open_hours);

        // Create View Holder
        ShopViewHolder vh = new ShopViewHolder(image, title, address, distance, isOpen, telephone, openHours, null, null, null, null);
        // Fills the header views from the shop argument.
        vh.populate(getActivity(), (ShopApiModel) getArguments().getSerializable(EXTRA_SHOP));

        // Fetch the Pager and view
        mPager = (ViewPager) view.findViewById(R.id.fragment_shop_detail_pager);
        mAdapter = new CatalogsPagerAdapter(getActivity(), new CatalogsPagerOnClickListener());
        mPager.setAdapter(mAdapter);

        // Fetch the indicator and set to viewpager
        CirclePageIndicator circlePageIndicator =
                (CirclePageIndicator) view.findViewById(R.id.fragment_shop_detail_indicator);
        // Bound after the adapter is set, so the indicator reflects the pager's pages.
        circlePageIndicator.setViewPager(mPager);

        mCoordinatesService = ((LifletApp) getActivity().getApplication()).getCoordinatesService();
        // Registered after mCoordinatesService is assigned. From then on, each location change
        // leads to a new catalogs request.
        mCoordinatesService.addLocationListener(this);

        // Get a list of catalogs
        fetchCatalogs();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Added in onViewCreated; a view made again adds it again.
        mCoordinatesService.removeLocationListener(this);
        // With the adapter null, updateCatalogs drops results that arrive after the view is gone.
        mAdapter = null;
    }

    private class CatalogsPagerOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The click applies to whichever page is currently visible, so the catalog is looked
            // up by the pager's current index.
            int index = mPager.getCurrentItem();
            CatalogApiModel catalog = mAdapter.getCatalog(index);

            // Start CatalogDetail activity
            Intent intent = new Intent(getActivity(), CatalogDetailActivity.class);
            intent.putExtra("extra_catalog", catalog);
            startActivity(intent);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Make an API call to receive a list of catalogs for the given location
        Log.d(ShopDetailFragment.class.getSimpleName(), "Location update received.");
        // A full catalogs request is made per update, with no comparison to the previous location.
        fetchCatalogs();
    }

    /**
     * Make an API call to receive a list of catalogs for the given location
     */
    public void fetchCatalogs() {
        Log.d(ShopDetailFragment.class.getSimpleName(), "Fetching catalogs...");
        LifletApiClient client = new LifletApiClient(getActivity(), mCoordinatesService);
        client.catalogsIndex(new CatalogsIndexCallback());
    }

    public void updateCatalogs(List<CatalogApiModel> catalogs) {
        // mAdapter is null outside onViewCreated to onDestroyView, so results that arrive then are
        // dropped.
        if (mAdapter != null) {
            ShopApiModel shop = (ShopApiModel) getArguments().getSerializable(EXTRA_SHOP);

            // Filter catalogs according to the shop's brand
            LifletFilter filter = new LifletFilter();
            filter.setBrandKey(shop.getBrand().getKey());
            // Keeps only catalogs whose brand matches the shop's brand key. Guava's filter returns
            // a live view over the list, not a copy.
            Collection<CatalogApiModel> filteredCatalogs = Collections2.filter(catalogs,
                    filter.getCatalogsPredicate());

            mAdapter.updateCatalogs(filteredCatalogs);
        }
    }

    private class CatalogsIndexCallback implements Callback<ApiListResponse<CatalogApiModel>> {

        @Override
        public void success(ApiListResponse<CatalogApiModel> catalogs, Response response) {
            Log.d(ShopDetailFragment.class.getSimpleName(), "Success: " + catalogs.getData().size());
            updateCatalogs(catalogs.getData());
        }

        @Override
        public void failure(RetrofitError error) {
            // Only logged. The pager keeps the catalogs it already had.
            Log.d(ShopDetailFragment.class.getSimpleName(), "Failure", error.getCause());
        }
    }
}
