/*
 * Drives the shops tab (index 1) of the main screen against the test server's data. It checks row
 * order and texts, the distance tap that opens the map, and the row tap that opens the shop
 * detail. From the detail it checks the catalogs pager, the dial intent and opening a catalog. The
 * second test destroys a detail screen and then pushes a location update through the app's
 * coordinates service; it has no assertion and passes as long as nothing throws.
 */
package com.norroza.liflet;

import android.content.Intent;
import android.location.Location;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.norroza.liflet.api.models.CatalogApiModel;
import com.norroza.liflet.api.models.ShopApiModel;
import com.norroza.liflet.ui.CatalogDetailActivity;
import com.norroza.liflet.ui.LifletActivity;
import com.norroza.liflet.ui.ShopDetailActivity;
import com.norroza.liflet.ui.ShopMapActivity;
import com.norroza.liflet.ui.ShopsFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShopsTabTest extends AppTestCase {

    private ListView openShopsTab() throws Exception {
        LifletActivity main = launch(LifletActivity.class);
        ((ViewPager) main.findViewById(R.id.activity_liflet_view_pager)).setCurrentItem(1, false);
        final ListView shops = ((ShopsFragment) tab(main, 1)).getListView();
        // Waiting for more than one row ensures both the first and second rows exist before they
        // are read.
        waitUntil(() -> shops.getChildCount() > 1);
        return shops;
    }

    @Test
    public void listsShopsNearestFirstAndOpensTheirDetailAndMap() throws Exception {
        ListView shops = openShopsTab();
        ShopApiModel nearest = (ShopApiModel) shops.getItemAtPosition(0);
        // Open or closed depends on the real clock, so the expected word is taken from the model's
        // own `isOpen`.
        String open = nearest.getOpen_days().isOpen() ? "Open" : "Closed";
        // A row shows name, area, open state and distance.
        assertEquals(Arrays.asList("Agora Market", "Σύνταγμα", open, "1.1 km"), texts(shops.getChildAt(0)));
        assertEquals("Iasis Pharmacy", texts(shops.getChildAt(1)).get(0));

        // The distance view has its own click handler, separate from the row click, and leads to
        // the map.
        shops.getChildAt(0).findViewById(R.id.fragment_shops_list_item_distance).performClick();
        ShopMapActivity map = follow(ShopMapActivity.class);
        assertEquals("Agora Market Syntagma", map.getSupportActionBar().getTitle());

        shops.performItemClick(shops.getChildAt(0), 0, 0);
        ShopDetailActivity detail = follow(ShopDetailActivity.class);
        final ViewPager catalogs = (ViewPager) detail.findViewById(R.id.fragment_shop_detail_pager);
        // The shop's catalogs arrive asynchronously; the pager is read only once it holds both.
        waitUntil(() -> catalogs.getAdapter().getCount() == 2);
        // The detail repeats the row facts and adds address, phone and hours, then one catalog
        // card's texts; `ending` supplies the expected end text for the given time.
        assertEquals(Arrays.asList("Agora Market Syntagma", "Ermou 10", open, "1.1 km", "2100000001",
                "Mon-Fri 08:00-21:00\nSat 08:00-20:00", "Weekly offers", ending("2027-12-20 23:59"), "3", "Coupons", "1.1 km"),
                texts(detail.findViewById(R.id.activity_shop_detail_main)));

        detail.findViewById(R.id.fragment_shop_detail_telephone).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:2100000001", dial.getDataString());

        // After paging to item 1 and settling, the pager's child 1 is clicked and the started
        // intent must carry the second catalog.
        catalogs.setCurrentItem(1, false);
        settle();
        catalogs.getChildAt(1).performClick();
        CatalogApiModel opened = (CatalogApiModel) shadowOf(app).getNextStartedActivity()
                .getSerializableExtra(CatalogDetailActivity.EXTRA_CATALOG);
        assertEquals("Christmas table", opened.getTitle());
    }

    @Test
    public void aShopDetailThatWasLeftTakesNoMoreLocationUpdates() throws Exception {
        ListView shops = openShopsTab();
        shops.performItemClick(shops.getChildAt(0), 0, 0);
        follow(ShopDetailActivity.class);
        settle();
        // The detail activity is taken through pause, stop and destroy before the location update
        // is sent.
        launched.pause().stop().destroy();
        app.getCoordinatesService().onLocationChanged(new Location("fused"));
        settle();
    }
}
