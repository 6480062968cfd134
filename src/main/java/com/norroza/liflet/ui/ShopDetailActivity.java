/*
 * Reads the shop from the starting intent's EXTRA_SHOP extra and places a ShopDetailFragment for
 * it in the main container. ShopsFragment starts this screen when a shop is tapped.
 */
package com.norroza.liflet.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.norroza.liflet.R;
import com.norroza.liflet.api.models.ShopApiModel;

/**
 * Hosts the detail of the shop passed in EXTRA_SHOP.
 */
public class ShopDetailActivity extends ActionBarActivity {

    public static final String EXTRA_SHOP = "extra_shop";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace runs on every create, so after recreation a new fragment takes the restored
        // one's place.
        ft.replace(R.id.activity_shop_detail_main,
                ShopDetailFragment.newInstance((ShopApiModel) getIntent().getSerializableExtra(EXTRA_SHOP)));
        ft.commit();
    }
}
