/*
 * Shows one shop on a map. onCreate puts a new SupportMapFragment into the layout container, and
 * onPostCreate reads the shop from the intent, places a titled marker at its coordinates, zooms to
 * it and sets the action bar title. The shop must arrive as a serializable extra under EXTRA_SHOP.
 */
package com.norroza.liflet.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.norroza.liflet.R;
import com.norroza.liflet.api.models.ShopApiModel;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ShopMapActivity extends ActionBarActivity {
    public static final String EXTRA_SHOP = "extra_shop";

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_map);

        // Prepare map fragment transaction
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Create map fragment (supports old SDKs)
        SupportMapFragment f = SupportMapFragment.newInstance();
        ft.replace(R.id.activity_shop_map_main, f);
        // The commit runs later; onPostCreate finds the fragment because pending transactions are
        // executed while the activity starts, before onPostCreate.
        ft.commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Fetch shop from intent extras
        ShopApiModel shop = (ShopApiModel) getIntent().getSerializableExtra(EXTRA_SHOP);

        // Fetch map fragment
        SupportMapFragment f = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.activity_shop_map_main);
        GoogleMap map = f.getMap();

        // Add marker and move camera
        LatLng latLng = new LatLng(shop.getCoordinates().getLat(), shop.getCoordinates().getLon());
        map.addMarker(new MarkerOptions().position(latLng)
                .title(shop.getTitle()))
                .showInfoWindow();
        // Zoom 17 is closer than the 13 used in LocationPreferenceFragment, focusing on a single
        // shop.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));

        // Update title
        getSupportActionBar().setTitle(shop.getTitle());
    }
}
