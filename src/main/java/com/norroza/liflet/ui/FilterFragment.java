/*
 * Shows a checklist of product categories loaded from the API and writes the user's choices back
 * into the host activity's shared LifletFilter. When the view is created, onViewCreated builds the
 * adapter, takes the coordinates service from the application and starts the request.
 * CategoriesIndexCallback then unchecks every category named in the filter's exclude tags and
 * hands the list and the weekly-catalogs flag to the adapter. When done is tapped, commitFilter
 * reads both back from the adapter into the same filter object. The menu calls reach this fragment
 * because LifletActivity forwards them to whatever fragment sits in android.R.id.content.
 */
package com.norroza.liflet.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norroza.liflet.CoordinatesService;
import com.norroza.liflet.LifletApp;
import com.norroza.liflet.LifletFilter;
import com.norroza.liflet.R;
import com.norroza.liflet.api.LifletApiClient;
import com.norroza.liflet.api.models.ApiListResponse;
import com.norroza.liflet.api.models.CategoryApiModel;
import com.norroza.liflet.controllers.FilterListAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FilterFragment extends Fragment {

    /**
     * Holds the category list with each item's checked state plus the weekly-catalogs flag, and is
     * the only place commitFilter reads them from; it is null once the view is gone.
     */
    private FilterListAdapter mAdapter;
    /**
     * Taken from the application object and passed to the API client that loads the categories.
     */
    private CoordinatesService mCoordinatesService;

    public static FilterFragment newInstance() {
        return new FilterFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }

    @Override
    public void onViewCreated(
            View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView list = (ListView) view.findViewById(R.id.fragment_filter_list);
        mAdapter = new FilterListAdapter(getActivity());
        list.setAdapter(mAdapter);
        // Must be assigned before fetchCategories, because the client is built with this service.
        mCoordinatesService = ((LifletApp) getActivity().getApplication()).getCoordinatesService();
        fetchCategories();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter lets a response that arrives after the view is destroyed skip the
        // list update, since the callback checks for null.
        mAdapter = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the done item; LifletActivity calls this directly when this fragment is the open
        // overlay.
        inflater.inflate(R.menu.fragment_filter, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.menu_fragment_filter_done:
                commitFilter();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void fetchCategories() {
        Log.d(CatalogsFragment.class.getSimpleName(), "Fetching catalogs...");
        LifletApiClient client = new LifletApiClient(getActivity(), mCoordinatesService);
        // The request runs asynchronously and its result arrives in CategoriesIndexCallback, so
        // the list is empty until then.
        client.categoriesIndex(new CategoriesIndexCallback());
    }

    /**
     * Rebuilds the exclude list from scratch from the checked state, so checking a category again
     * removes its key. For example, keys a, b and c with only b unchecked give exclude tags [b].
     * Before the categories arrive the exclude list is kept as it was. The fragment then pops
     * itself off the back stack.
     */
    private void commitFilter() {
        ArrayList<CategoryApiModel> categories = mAdapter.getCategories();
        ArrayList<String> excludeTags = new ArrayList<>();
        for (CategoryApiModel category : categories) {
            if (!category.isChecked()) {
                excludeTags.add(category.getKey());
            }
        }
        LifletFilter filter = ((LifletActivity) getActivity()).getFilter();
        if (!categories.isEmpty()) {
            filter.setExcludeTags(excludeTags);
        }
        // Unlike the exclude tags, the weekly flag is written even when no categories have loaded.
        filter.setStoresWithWeeklyCatalogs(mAdapter.isStoresWithWeeklyCatalogs());
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Non-static, so it reaches the fragment's getActivity and mAdapter when the response arrives.
     */
    private class CategoriesIndexCallback implements
            Callback<ApiListResponse<CategoryApiModel>> {

        @Override
        public void success(ApiListResponse<CategoryApiModel> categoriesApiModelResponse,
                            Response response) {
            // The fragment is detached if the user left before the answer.
            if (getActivity() == null) {
                return;
            }
            List<CategoryApiModel> categories = categoriesApiModelResponse.getData();
            LifletFilter filter = ((LifletActivity) getActivity()).getFilter();
            // For example, exclude tags [Food] against keys food and toys uncheck food only, as
            // keys match ignoring case; toys keeps the checked state it was parsed with.
            ArrayList<String> excludeTags = filter.getExcludeTags();
            if (excludeTags != null) {
                for (String tag : excludeTags) {
                    for (CategoryApiModel category : categories) {
                        if (tag.equalsIgnoreCase(category.getKey())) {
                            category.setChecked(false);
                            // Stops at the first matching key for this tag, so a duplicate key
                            // later in the list is left unchanged.
                            break;
                        }
                    }
                }
            }
            if (mAdapter != null) {
                mAdapter.setStoresWithWeeklyCatalogs(filter.isStoresWithWeeklyCatalogs());
                mAdapter.updateCategories(categories);
            }
        }

        @Override
        public void failure(RetrofitError error) {

        }
    }
}
