/*
 * Lets the user choose between following the device's location and a fixed region picked from
 * server-supplied suggestions, then saves that choice. onViewCreated wires the auto-location
 * button and the suggestion field, starts the region request, centres the map on the known
 * position and reloads any saved region into mLocation. setAutomaticLocation and setStaticLocation
 * both redraw the map and write mLocation, where null means automatic. Choosing Done in the
 * options menu calls commitLocation, which writes mLocation to the default shared preferences and
 * finishes the host activity.
 */
package com.norroza.liflet.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.norroza.liflet.CoordinatesService;
import com.norroza.liflet.LifletApp;
import com.norroza.liflet.R;
import com.norroza.liflet.api.LifletApiClient;
import com.norroza.liflet.api.models.ApiListResponse;
import com.norroza.liflet.api.models.LocationApiModel;
import com.norroza.liflet.controllers.LocationSuggestionsAdapter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LocationPreferenceFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Key of the chosen region, stored as the JSON text from toJsonString and read back with
     * LocationApiModel.fromString; the key is removed when automatic location is committed.
     */
    public static final String PREF_STATIC_LOCATION = "com.norroza.liflet.preferences.StaticLoc";
    /**
     * Set to true by every commit, whichever mode was picked, so it records that a choice was made
     * rather than which one.
     */
    public static final String PREF_LOCATION_CHOSEN = "com.norroza.liflet.preferences.LocChosen";

    /**
     * Suggestions for the search field; created in onViewCreated and filled later by
     * RegionsIndexCallback when the region list arrives.
     */
    private LocationSuggestionsAdapter mAdapter;
    private CoordinatesService mCoordinatesService;
    /**
     * Pending choice shared by the map setters and commitLocation: null selects automatic
     * location, otherwise the region to store. Nothing is written to preferences until Done is
     * chosen.
     */
    private LocationApiModel mLocation = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment LocationPreferenceFragment.
     */
    public static LocationPreferenceFragment newInstance() {
        LocationPreferenceFragment fragment = new LocationPreferenceFragment();
        return fragment;
    }

    public LocationPreferenceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the Done item appears; without it
        // commitLocation could never run.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_location_preference, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fetch the coordinates service
        mCoordinatesService = ((LifletApp) getActivity().getApplication()).getCoordinatesService();

        // Set up button onclick listeners
        View autoLocation = view.findViewById(R.id.fragment_location_preference_auto_location);
        autoLocation.setOnClickListener(this);

        // Set up auto complete text view [suggestions]
        AutoCompleteTextView findLocation = (AutoCompleteTextView) view.findViewById(R.id.fragment_location_preference_search_location);
        findLocation.setOnItemClickListener(this);
        mAdapter = new LocationSuggestionsAdapter(getActivity());
        findLocation.setAdapter(mAdapter);

        // Fetch a list of locations
        fetchLocations();

        // Fetch the map and set marker
        GoogleMap map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_location_preference_map)).getMap();
        // With a null location the map keeps its default camera and no marker is drawn.
        Location location = mCoordinatesService.getLocation();
        if (location != null) {
            LatLng userLocation = new LatLng(location.getLatitude(), location.getLongitude());
            // Zoom level 13 is used for every marker this fragment places.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(userLocation, 13));
            map.addMarker(new MarkerOptions().position(userLocation));
        }

        // Restore a previously stored static location
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Restores the saved region into mLocation, so pressing Done without changing anything
        // stores the same region again instead of switching to automatic; the map still shows the
        // device position here.
        if (prefs.contains(PREF_STATIC_LOCATION)) {
            mLocation = LocationApiModel.fromString(prefs.getString(PREF_STATIC_LOCATION, null));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_location_preference, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Only the Done item is handled here; any other item goes to the superclass, whose result
        // is returned.
        switch (item.getItemId()) {
            case R.id.menu_fragment_location_preference_done:
                commitLocation();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_location_preference_auto_location:
                setAutomaticLocation();
                break;
            default:
                // Not implemented
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fetch Location object
        LocationSuggestionsAdapter adapter = (LocationSuggestionsAdapter) parent.getAdapter();
        LocationApiModel location = adapter.getItem(position);

        // Set chosen location
        setStaticLocation(location);

        // Hide keyboard
        AutoCompleteTextView findLocation = (AutoCompleteTextView) getView().findViewById(R.id.fragment_location_preference_search_location);
        // Hides the soft keyboard through the search field's window token once a suggestion is
        // picked; HIDE_NOT_ALWAYS leaves it up if it was forced open.
        InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(findLocation.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Null mLocation removes the static key, otherwise its JSON is stored; both branches set
     * PREF_LOCATION_CHOSEN and use commit, which writes synchronously, before the activity is
     * closed.
     */
    private void commitLocation() {

        // Persist location
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (mLocation == null)  {
            prefs.edit().remove(PREF_STATIC_LOCATION)
                    .putBoolean(PREF_LOCATION_CHOSEN, true)
                    .commit();
        } else {
            prefs.edit().putString(PREF_STATIC_LOCATION, mLocation.toJsonString())
                    .putBoolean(PREF_LOCATION_CHOSEN, true)
                    .commit();
        }

        // Close fragment
        getActivity().finish();
    }

    /**
     * Make an API call to receive a list of regions
     */
    private void fetchLocations() {
        Log.d(CatalogsFragment.class.getSimpleName(), "Fetching catalogs...");
        // A new client is built for each request, with the shared coordinates service passed in.
        LifletApiClient client = new LifletApiClient(getActivity(), mCoordinatesService);
        client.regionsIndex(new RegionsIndexCallback());
    }

    /**
     * Set the tracked location as current location and track it
     */
    private void setAutomaticLocation() {

        // Fetch some things
        // mLocation is reset to null at the end even when no fix is available, so Done still
        // selects automatic mode.
        GoogleMap map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_location_preference_map)).getMap();
        // With no fix only a toast is shown and the earlier marker stays on the map.
        Location location = mCoordinatesService.getCurrentLocation();

        // Set marker
        if (location != null) {
            LatLng userLocation = new LatLng(location.getLatitude(), location.getLongitude());
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(userLocation, 13));
            // Clearing after the camera move and before adding the marker leaves exactly one
            // marker on the map.
            map.clear();
            map.addMarker(new MarkerOptions().position(userLocation));
        } else {
            Toast.makeText(getActivity(), R.string.location_not_available, Toast.LENGTH_LONG).show();
        }

        // Set location
        mLocation = null;
    }

    /**
     * Set a static location and show it on the map
     */
    private void setStaticLocation(LocationApiModel location) {
        // Fetch the map
        GoogleMap map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_location_preference_map)).getMap();

        // Add marker
        if (location != null) {
            // Uses the region's own coordinates from getLat and getLon rather than a device
            // Location.
            LatLng userLocation = new LatLng(location.getLat(), location.getLon());
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(userLocation, 13));
            map.clear();
            map.addMarker(new MarkerOptions().position(userLocation));
        }

        // Set location
        mLocation = location;
    }

    /**
     * Hands the received region list to the suggestion adapter; a failed request changes nothing.
     */
    private class RegionsIndexCallback implements Callback<ApiListResponse<LocationApiModel>> {
        @Override
        public void success(ApiListResponse<LocationApiModel> locationsResponse, Response response) {
            List<LocationApiModel> locations = locationsResponse.getData();
            // mAdapter is the one created in onViewCreated before the request was started.
            mAdapter.updateSuggestions(locations);
        }

        @Override
        public void failure(RetrofitError error) {
        }
    }

}
