/*
 * Lists catalogs from the API near the current location, narrowed by the host LifletActivity's
 * filter. Catalogs are fetched on every resume and every location update from CoordinatesService.
 * The full result is kept in mCatalogs, and updateCatalogs() applies the filter predicate and
 * sends the filtered view to both the list adapter and the search-suggestions adapter. The
 * action-bar search box writes its text into the filter as the search term, and onFilterUpdated
 * refilters the stored catalogs without a new request. The host activity must be a LifletActivity,
 * and the options menu also needs an ActionBarActivity.
 */
package com.norroza.liflet.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.norroza.liflet.CoordinatesService;
import com.norroza.liflet.LifletApp;
import com.norroza.liflet.LifletFilter;
import com.norroza.liflet.R;
import com.norroza.liflet.api.LifletApiClient;
import com.norroza.liflet.api.models.ApiListResponse;
import com.norroza.liflet.api.models.CatalogApiModel;
import com.norroza.liflet.controllers.CatalogsListAdapter;
import com.norroza.liflet.controllers.CatalogsSuggestionsAdapter;
import com.norroza.liflet.ui.base.ListLoadingFragmentBase;
import com.google.android.gms.location.LocationListener;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment that displays a list of catalogs, based on proximity.
 */
@SuppressWarnings("deprecation")
public class CatalogsFragment extends ListLoadingFragmentBase implements LocationListener,
        AdapterView.OnItemClickListener, LifletFilter.OnFilterUpdateListener {

    /**
     * Taken from the LifletApp in onCreate; this fragment is added as a location listener there
     * and removed in onDestroyView.
     */
    private CoordinatesService mCoordinatesService;

    private CatalogsListAdapter mAdapter;

    private CatalogsSuggestionsAdapter mSuggestionsAdapter;

    /**
     * Holds the full unfiltered result, so filter changes can be applied again without refetching;
     * its contents are replaced in place.
     */
    private final ArrayList<CatalogApiModel> mCatalogs = new ArrayList<CatalogApiModel>();


    public static CatalogsFragment newInstance() {
        return new CatalogsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCoordinatesService = ((LifletApp) getActivity().getApplication()).getCoordinatesService();
        mCoordinatesService.addLocationListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so returning to the screen always issues a new request.
        fetchCatalogs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_catalogs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Setup listview
        ListView list = getListView();
        list.setOnItemClickListener(this);

        // Setup adapter
        mAdapter = new CatalogsListAdapter(getActivity());
        setListAdapter(mAdapter);

        // Re-evaluate catalogs on filter update
        ((LifletActivity) getActivity()).getFilter().addOnFilterUpdatedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mCoordinatesService != null) {
            mCoordinatesService.removeLocationListener(this);
        }
        ((LifletActivity) getActivity()).getFilter().removeOnFilterUpdatedListener(this);
        // Clearing the adapter makes updateCatalogs skip the list while there is no view.
        mAdapter = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.fragment_catalogs, menu);
        MenuItem item = menu.findItem(R.id.menu_fragment_catalogs_search);

        // The search item's action view is assumed to be an AutoCompleteTextView; any other view
        // fails this cast.
        final AutoCompleteTextView searchView = (AutoCompleteTextView) MenuItemCompat.getActionView(item);
        searchView.addTextChangedListener(new SearchTextWatcher());
        searchView.setHint(getString(R.string.search_hint));
        searchView.setMaxLines(1);
        searchView.setEllipsize(TextUtils.TruncateAt.END);
        // Picking a suggestion only hides the keyboard; the text change it causes reaches the
        // filter through SearchTextWatcher.
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
        });
        // Handles the expanded/collapsed of the collapsable search view
        MenuItemCompat.setOnActionExpandListener(item, new SearchViewExpandListener(searchView));

        ActionBarActivity activity = (ActionBarActivity) getActivity();
        // The suggestions adapter uses the action bar's themed context, so the dropdown takes that
        // theme.
        Context themedContext = activity.getSupportActionBar().getThemedContext();
        mSuggestionsAdapter = new CatalogsSuggestionsAdapter(themedContext);
        searchView.setAdapter(mSuggestionsAdapter);
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(CatalogsFragment.class.getSimpleName(), "Location update received.");
        fetchCatalogs();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter, so the position refers to the filtered list and not to
        // mCatalogs.
        CatalogApiModel catalog = (CatalogApiModel) parent.getAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), CatalogDetailActivity.class);
        intent.putExtra("extra_catalog", catalog);
        startActivity(intent);
    }

    /**
     * Fetches a set of catalogs using {@link LifletApiClient}.
     */
    public void fetchCatalogs() {
        Log.d(CatalogsFragment.class.getSimpleName(), "Fetching catalogs...");
        // A new client is built for each fetch. The request runs asynchronously and reports to
        // CatalogsIndexCallback, and the loading state set below lasts until that callback runs.
        final LifletApiClient client = new LifletApiClient(getActivity(), mCoordinatesService);
        client.catalogsIndex(new CatalogsIndexCallback());

        setLoading();
    }

    /**
     * Replaces the stored list, then applies the current filter again.
     */
    public void updateCatalogs(Collection<CatalogApiModel> apiModels) {
        mCatalogs.clear();
        mCatalogs.addAll(apiModels);
        updateCatalogs();
    }
    
    /**
     * Does nothing while detached, because getActivity() is then null. Collections2.filter returns
     * a live view over mCatalogs rather than a copy.
     */
    public void updateCatalogs() {

        LifletActivity activity = (LifletActivity) getActivity();
        if (activity != null) {
            LifletFilter filter = activity.getFilter();
            Collection<CatalogApiModel> filtered = Collections2.filter(mCatalogs, filter.getCatalogsPredicate());

            if (mAdapter != null) {
                mAdapter.updateCatalogs(filtered);
            }

            if (mSuggestionsAdapter != null) {
                // Suggestions receive the same filtered catalogs along with the current search
                // term.
                mSuggestionsAdapter.updateSuggestions(filtered, filter.getSearchTerm());

            }
        }
    }

    @Override
    public void onFilterUpdated() {
        updateCatalogs();
    }

    /**
     * Listener that updates the search term of the filter based on the text of the autocompletetextview.
     * 
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit changes the filter's search term, including the clear done on collapse.
            LifletFilter filter = ((LifletActivity) getActivity()).getFilter();
            filter.setSearchTerm(s.toString());
        }
    }

    /**
     * Callback of {@link LifletApiClient#catalogsIndex(Callback)} method call.
     * Passes the list of {@link CatalogApiModel} to this fragment.
     */
    private class CatalogsIndexCallback implements Callback<ApiListResponse<CatalogApiModel>> {

        @Override
        public void success(ApiListResponse<CatalogApiModel> catalogs, Response response) {
            Log.d(CatalogsFragment.class.getSimpleName(), "Success: " + catalogs.getData().size());

            // Replaces the full list and refilters it before the error state for an empty result
            // is supplied.
            updateCatalogs(catalogs.getData());
            setError(R.string.error_no_catalogs_found, R.drawable.img_sad_face);
        }

        @Override
        public void failure(RetrofitError error) {
            // On failure the previous catalogs stay in mCatalogs and in the list; only the error
            // state changes.
            Log.d(CatalogsFragment.class.getSimpleName(), "Failure", error.getCause());
            setError(R.string.error_could_not_load_catalogs, R.drawable.img_sad_face);

        }
    }

    /**
     * Handles the expanded/collapsed of the collapsable search view
     */
    private class SearchViewExpandListener implements MenuItemCompat.OnActionExpandListener {

        private final AutoCompleteTextView searchView;


        private SearchViewExpandListener(AutoCompleteTextView searchView) {
            this.searchView = searchView;
        }

        @Override
        public boolean onMenuItemActionExpand(MenuItem menuItem) {
            // Posting the focus request defers it until the current expand has been handled, and
            // the keyboard is shown only if focus is taken.
            searchView.post(new Runnable() {

                @Override
                public void run() {
                    if (searchView.requestFocus()) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
            // Returning true lets the item expand; the collapse handler likewise returns true to
            // allow collapsing.
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem menuItem) {
            // Clearing the text sets the term to an empty string through SearchTextWatcher; the
            // next step then sets it to null.
            searchView.setText("");

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

            ((LifletActivity) getActivity()).getFilter().setSearchTerm(null);
            return true;
        }
    }
}
