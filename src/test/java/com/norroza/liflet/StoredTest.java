/*
 * Covers data kept in Realm across screens. One part is the favourite star in the catalog reader
 * and the favourites tab (index 3). The other is coupons cut from catalog pages, listed by brand
 * on the coupons tab (index 2), opened on their page and discarded. `mainOnTab` builds its own
 * main activity controller, so tests can pause and resume it to reload lists after changes made in
 * the reader.
 */
package com.norroza.liflet;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.norroza.liflet.db.models.CouponRealmModel;
import com.norroza.liflet.ui.CatalogDetailActivity;
import com.norroza.liflet.ui.CatalogPageActivity;
import com.norroza.liflet.ui.CatalogsFragment;
import com.norroza.liflet.ui.LifletActivity;
import com.norroza.liflet.widget.NotifyingImageViewTouch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoredTest extends AppTestCase {

    private static int starOf(CatalogDetailActivity reader) {
        // The star state is read as the resource id the menu icon drawable was created from.
        return shadowOf(menu(reader).findItem(R.id.menu_fragment_catalog_detail_favorite).getIcon()).getCreatedFromResId();
    }

    private static ActivityController<LifletActivity> mainOnTab(int index, String... excludedTags) throws Exception {
        ActivityController<LifletActivity> main = Robolectric.buildActivity(LifletActivity.class).setup();
        // Excluded tags are set on the main activity's filter before paging, so the chosen tab is
        // built with that filter in place.
        main.get().getFilter().setExcludeTags(new ArrayList<>(Arrays.asList(excludedTags)));
        ((ViewPager) main.get().findViewById(R.id.activity_liflet_view_pager)).setCurrentItem(index, false);
        settle();
        return main;
    }

    @Test
    public void theStarAddsAndRemovesTheCatalogFromTheFavouritesTab() throws Exception {
        CatalogDetailActivity reader = openReader(103);
        // Catalog 103 starts unstarred; the menu action toggles it to selected.
        assertEquals(R.drawable.ic_action_star, starOf(reader));
        menu(reader).performIdentifierAction(R.id.menu_fragment_catalog_detail_favorite, 0);
        assertEquals(R.drawable.ic_action_star_selected, starOf(reader));

        // A category filter set on the catalogs tab does not hide the favourites.
        ActivityController<LifletActivity> main = mainOnTab(3, "health");
        View favourites = ((CatalogsFragment) tab(main.get(), 3)).getView();
        // The tab shows one row's texts: title, the end text for the given time, and a "2".
        assertEquals(Arrays.asList("Winter care", ending("2027-12-15 20:00"), "2"), texts(favourites));

        reader = openReader(103);
        assertEquals(R.drawable.ic_action_star_selected, starOf(reader));
        menu(reader).performIdentifierAction(R.id.menu_fragment_catalog_detail_favorite, 0);
        assertEquals(R.drawable.ic_action_star, starOf(reader));
        // Pausing and resuming makes the tab reload from Realm, so the removed favourite leaves
        // only the empty message.
        main.pause().resume();
        settle();
        assertEquals(Arrays.asList(app.getString(R.string.error_no_favorites)), texts(favourites));
    }

    @Test
    public void couponsSavedInTheReaderShowGroupedByBrandAndCanBeDiscarded() throws Exception {
        ViewPager pages = (ViewPager) openReader(104).findViewById(R.id.fragment_catalog_detail_pager);
        // Catalog 104's first page shows the scissors while a dialog is open; the dialog's
        // positive button hides them.
        assertEquals(View.VISIBLE, pages.getChildAt(0).findViewById(R.id.fragment_catalog_page_scissors).getVisibility());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(View.GONE, pages.getChildAt(0).findViewById(R.id.fragment_catalog_page_scissors).getVisibility());
        // In catalog 101 only the second page carries a coupon. Clicking its scissors saves it,
        // shows a toast and hides the scissors.
        pages = (ViewPager) openReader(101).findViewById(R.id.fragment_catalog_detail_pager);
        View scissors = pages.getChildAt(1).findViewById(R.id.fragment_catalog_page_scissors);
        assertEquals(View.GONE, pages.getChildAt(0).findViewById(R.id.fragment_catalog_page_scissors).getVisibility());
        assertEquals(View.VISIBLE, scissors.getVisibility());
        scissors.performClick();
        assertEquals("Coupon saved", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, scissors.getVisibility());

        ActivityController<LifletActivity> main = mainOnTab(2);
        ExpandableListView coupons = (ExpandableListView) main.get().findViewById(R.id.fragment_coupons_list);
        String expires = ending("2027-11-30 21:00");
        // Coupons are listed under their brand as title then expiry, one pair per coupon; both
        // Volt coupons share the same expiry.
        assertEquals(Arrays.asList("Volt Electronics", "Headphones -20%", expires, "Smart watch -10%", expires,
                "Agora Market", "Coffee 1+1", ending("2027-12-20 23:59")), texts(coupons));

        // The flat position of group 1, child 0 counts group headers, so the click lands on the
        // coffee coupon's row.
        int coffee = coupons.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        coupons.performItemClick(coupons.getChildAt(coffee), coffee, 0);
        CatalogPageActivity page = follow(CatalogPageActivity.class);
        // The page screen is used only after its image has loaded.
        waitUntil(() -> ((NotifyingImageViewTouch) page.findViewById(R.id.fragment_catalog_page_image)).getDrawable() != null);
        CouponRealmModel stored = Realm.getInstance(app).where(CouponRealmModel.class).equalTo("id", "agora-coffee").findFirst();
        assertEquals("Agora Market", stored.getBrand().getTitle());
        // The stored coupon links to its brand and to page 2 of the catalog.
        assertEquals(2, stored.getPage().getPage());

        // Discarding finishes the page screen and deletes the Realm row; after a reload the Agora
        // group is gone.
        shadowOf(page).clickMenuItem(R.id.menu_activity_catalog_page_discard);
        assertTrue(page.isFinishing());
        assertNull(Realm.getInstance(app).where(CouponRealmModel.class).equalTo("id", "agora-coffee").findFirst());
        main.pause().resume();
        settle();
        assertEquals(Arrays.asList("Volt Electronics", "Headphones -20%", expires, "Smart watch -10%", expires),
                texts(coupons));
    }
}
