/*
 * Tests the catalogs tab of the main activity: row contents and order, opening a catalog or its
 * shop map, and filtering through the search box. openCatalogsTab() must run first; it launches
 * the activity, keeps the list of tab 0 in the fields and waits until the list holds four rows, a
 * count the later assertions rely on.
 */
package com.norroza.liflet;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.norroza.liflet.api.models.CatalogApiModel;
import com.norroza.liflet.ui.CatalogDetailActivity;
import com.norroza.liflet.ui.CatalogsFragment;
import com.norroza.liflet.ui.LifletActivity;
import com.norroza.liflet.ui.ShopMapActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

public class CatalogsTabTest extends AppTestCase {

    private LifletActivity main;
    private ListView list;

    private void openCatalogsTab() throws Exception {
        main = launch(LifletActivity.class);
        list = ((CatalogsFragment) tab(main, 0)).getListView();
        // The list fills after the server answers, so the test waits for the four rows before
        // reading them.
        waitUntil(() -> list.getAdapter().getCount() == 4);
    }

    @Test
    public void listsTheServersCatalogsNearestFirstAndOpensThem() throws Exception {
        openCatalogsTab();
        // The first row's texts in view order, from the title to the distance as its last text.
        assertEquals(Arrays.asList("Weekly offers", ending("2027-12-20 23:59"), "3", "Coupons", "1.1 km"),
                texts(list.getChildAt(0)));
        assertEquals("Winter care", texts(list.getChildAt(2)).get(0));

        // Clicking row 2 opens the reader on catalog 103, its position in the distance order.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        server.hold();
        CatalogDetailActivity reader = follow(CatalogDetailActivity.class);
        server.release();
        CatalogApiModel catalog = (CatalogApiModel) reader.getIntent().getSerializableExtra(CatalogDetailActivity.EXTRA_CATALOG);
        assertEquals(103L, (long) catalog.getId());

        // The distance view of a row opens the shop map; its title is the shop's and its map
        // renders as text: a camera at zoom 17 and one marker, both at the shop's coordinates.
        list.getChildAt(2).findViewById(R.id.fragment_catalogs_list_item_distance).performClick();
        ShopMapActivity map = follow(ShopMapActivity.class);
        assertEquals("Iasis Pharmacy Kolonaki", map.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Camera (37.978, 23.744) zoom 17.0\nIasis Pharmacy Kolonaki (37.978, 23.744)"),
                texts(map.findViewById(R.id.activity_shop_map_main)));
    }

    @Test
    public void theSearchBoxFiltersTheListAndSuggests() throws Exception {
        openCatalogsTab();
        MenuItem search = menu(main).findItem(R.id.menu_fragment_catalogs_search);
        MenuItemCompat.expandActionView(search);
        AutoCompleteTextView box = (AutoCompleteTextView) MenuItemCompat.getActionView(search);

        // An upper-case term still filters the list to two catalogs, so case is ignored.
        box.setText("MILK");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Weekly offers", texts(list.getChildAt(0)).get(0));
        assertEquals("Gadget days", ((CatalogApiModel) list.getItemAtPosition(1)).getTitle());
        // Suggestions are compared as sets because their order is not part of the check.
        assertEquals(new HashSet<>(Arrays.asList("Milk", "Milk frother")),
                new HashSet<>(Arrays.asList(box.getAdapter().getItem(0), box.getAdapter().getItem(1))));
        // The drop-down shows as many suggestions as the filter reports.
        final AtomicInteger shown = new AtomicInteger(-2);
        ((Filterable) box.getAdapter()).getFilter().filter("MILK", shown::set);
        waitUntil(() -> shown.get() != -2);
        assertEquals(2, shown.get());

        // Collapsing the search view clears the term and brings back all four catalogs.
        MenuItemCompat.collapseActionView(search);
        assertEquals(4, list.getAdapter().getCount());
    }
}
