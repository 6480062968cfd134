/*
 * Tests the filter screen reached from the main activity's menu and its effect on the catalogs
 * list, the shops list and the shop map. start() waits for four catalogs and six shops so the
 * later counts are comparable, and openFilter() opens the screen through menu item id 0 and waits
 * for its nine rows. The tests address switches by row: 1 for weekly catalogs, 3 for all
 * categories, 5 to 8 for single categories.
 */
package com.norroza.liflet;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.norroza.liflet.api.models.ShopApiModel;
import com.norroza.liflet.ui.CatalogsFragment;
import com.norroza.liflet.ui.LifletActivity;
import com.norroza.liflet.ui.ShopsFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FilterTest extends AppTestCase {

    private LifletActivity main;
    private ListView catalogs;
    private ListView shops;

    private ListView openFilter() throws Exception {
        // The filter action is reached through menu item id 0.
        menu(main).performIdentifierAction(0, 0);
        settle();
        final ListView filter = (ListView) main.findViewById(R.id.fragment_filter_list);
        // The category rows come from the server, so the test waits until all nine rows are
        // present.
        waitUntil(() -> filter.getChildCount() == 9);
        return filter;
    }

    private static CompoundButton switchAt(ListView filter, int row) {
        return (CompoundButton) filter.getChildAt(row).findViewById(R.id.fragment_filter_list_item_switch);
    }

    private void start() throws Exception {
        main = launch(LifletActivity.class);
        catalogs = ((CatalogsFragment) tab(main, 0)).getListView();
        shops = ((ShopsFragment) tab(main, 1)).getListView();
        waitUntil(() -> catalogs.getAdapter().getCount() == 4 && shops.getAdapter().getCount() == 6);
    }

    @Test
    public void uncheckedCategoriesHideTheirCatalogsShopsAndMarkers() throws Exception {
        start();
        ListView filter = openFilter();
        assertEquals(Arrays.asList("Stores", "Only stores with weekly catalogs", "Categories", "All categories",
                "Supermarkets", "Health", "Beauty", "Electronics"), texts(filter));
        // Unchecking the switch in row 5 and pressing done leaves two catalogs and four shops.
        switchAt(filter, 5).performClick();
        menu(main).performIdentifierAction(R.id.menu_fragment_filter_done, 0);
        settle();

        assertEquals(Arrays.asList("Winter care", ending("2027-12-15 20:00"), "2", "1.6 km",
                "Gadget days", ending("2027-11-30 21:00"), "2", "Coupons", "2.9 km"), texts(catalogs));
        List<String> shopTitles = new ArrayList<>();
        for (int i = 0; i < shops.getCount(); i++) {
            shopTitles.add(((ShopApiModel) shops.getItemAtPosition(i)).getTitle());
        }
        assertEquals(Arrays.asList("Iasis Pharmacy Kolonaki", "Volt Electronics Ampelokipoi",
                "Iasis Pharmacy Patra", "Volt Electronics Heraklion"), shopTitles);

        ((ViewPager) main.findViewById(R.id.activity_liflet_view_pager)).setCurrentItem(1, false);
        settle();
        // On the shops tab, menu item id 1 opens the map, which renders one marker line per
        // remaining shop, in list order.
        menu(main).performIdentifierAction(1, 0);
        settle();
        assertEquals(Arrays.asList("Iasis Pharmacy Kolonaki (37.978, 23.744)\n"
                        + "Volt Electronics Ampelokipoi (37.987, 23.76)\n"
                        + "Iasis Pharmacy Patra (38.248, 21.736)\n"
                        + "Volt Electronics Heraklion (35.339, 25.145)"),
                texts(main.getSupportFragmentManager().findFragmentById(android.R.id.content).getView()));
    }

    @Test
    public void selectAllUnchecksEveryCategoryAndTheChoiceStays() throws Exception {
        start();
        ListView filter = openFilter();
        // All categories starts checked; clicking it unchecks every single-category row, 5 to 8.
        assertTrue(switchAt(filter, 3).isChecked());
        switchAt(filter, 3).performClick();
        settle();
        for (int row = 5; row < 9; row++) {
            assertFalse(switchAt(filter, row).isChecked());
        }
        assertFalse(switchAt(filter, 1).isChecked());
        switchAt(filter, 1).performClick();
        menu(main).performIdentifierAction(R.id.menu_fragment_filter_done, 0);
        settle();
        // Only weekly-catalog stores and no categories leave both lists empty; the catalogs list
        // is hidden and the error view shows its message.
        assertTrue(main.getFilter().isStoresWithWeeklyCatalogs());
        assertEquals(0, catalogs.getCount());
        assertEquals(View.GONE, catalogs.getVisibility());
        assertEquals(Arrays.asList("No catalogs found."), texts(main.findViewById(R.id.liflet_error)));
        assertEquals(0, shops.getCount());

        // Reopening the filter shows the same choices, so they outlive the screen.
        filter = openFilter();
        for (int row = 5; row < 9; row++) {
            assertFalse(switchAt(filter, row).isChecked());
        }
        assertTrue(switchAt(filter, 1).isChecked());
    }

    @Test
    public void leavingBeforeTheCategoriesArriveKeepsTheFilter() throws Exception {
        start();
        // The excluded tag is set directly on the activity's filter, without the filter screen.
        main.getFilter().setExcludeTags(new ArrayList<>(Arrays.asList("health")));
        // Holding the server keeps the categories from arriving before done is pressed.
        server.hold();
        menu(main).performIdentifierAction(0, 0);
        settle();
        menu(main).performIdentifierAction(R.id.menu_fragment_filter_done, 0);
        settle();
        // The filter screen is gone from android.R.id.content before its categories arrive.
        assertEquals(null, main.getSupportFragmentManager().findFragmentById(android.R.id.content));
        server.release();
        settle();
        // The late categories must not overwrite the filter: the exclusion stays and three of the
        // four catalogs remain.
        assertEquals(Arrays.asList("health"), main.getFilter().getExcludeTags());
        assertEquals(3, catalogs.getCount());
    }
}
