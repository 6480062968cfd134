/*
 * Shows one saved coupon's catalog page, looked up in Realm by the id string from the intent, and
 * lets the user discard that coupon from the menu. The page fragment gets the stored brand and
 * page turned back into API models, with null as its third argument. Discarding deletes the
 * coupon's row in a transaction and closes the activity.
 */
package com.norroza.liflet.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.norroza.liflet.R;
import com.norroza.liflet.db.models.CouponRealmModel;

import io.realm.Realm;

public class CatalogPageActivity extends ActionBarActivity {
    
    /**
     * Carries the coupon id string; onCreate and discardCoupon both read it.
     */
    public static final String EXTRA_COUPON = "extra_coupon";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_catalog_page, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_activity_catalog_page_discard:
                discardCoupon();
                break;
            default:
                // Other items, such as the home button, go to the superclass.
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog_page);

        String couponId = getIntent().getStringExtra(EXTRA_COUPON);
        Realm realm = Realm.getInstance(this);
        CouponRealmModel coupon = realm.where(CouponRealmModel.class)
                .equalTo("id", couponId)
                .findFirst();

        // An unknown id leaves the container empty; the Realm is closed in both cases.
        if (coupon != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(
                R.id.activity_catalog_page_fragment,
                CatalogPageFragment.newInstance(
                    coupon.getBrand().toApiModel(),
                    coupon.getPage().toApiModel(),
                    null
                )
            );
            ft.commit();
        }
        realm.close();
    }

    private void discardCoupon() {
        String couponId = getIntent().getStringExtra(EXTRA_COUPON);
        Realm realm = Realm.getInstance(this);
        realm.beginTransaction();
        // Deletes the last row whose id matches; with one row per id that is the coupon itself.
        realm.where(CouponRealmModel.class).equalTo("id", couponId).findAll().removeLast();
        realm.commitTransaction();
        realm.close();
        finish();
    }
}
