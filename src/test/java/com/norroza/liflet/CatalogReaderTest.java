/*
 * Exercises the catalog reader opened on catalog 101: its page pager, the three side panels
 * switched by menu actions, tap and zoom handling, sharing, reloads after a location fix, answers
 * that arrive late, and the panel adapters' update methods. Each test opens the reader, drives
 * menu items or views, and calls settle() before asserting on what is visible, on started
 * activities read from the application shadow, or on logged tracker events. The side panels live
 * in the child fragment manager of the fragment in activity_catalog_detail_main, which panels()
 * returns and moveTo() watches for a replaced shops fragment.
 */
package com.norroza.liflet;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norroza.liflet.api.models.CatalogApiModel;
import com.norroza.liflet.api.models.PageApiModel;
import com.norroza.liflet.api.models.ShopApiModel;
import com.norroza.liflet.controllers.CatalogThumbnailsHListAdapter;
import com.norroza.liflet.controllers.CatalogsHListAdapter;
import com.norroza.liflet.controllers.ShopsPagerAdapter;
import com.norroza.liflet.db.models.CatalogRealmModel;
import com.norroza.liflet.ui.CatalogDetailActivity;
import com.norroza.liflet.ui.ShopDetailActivity;
import com.norroza.liflet.widget.InterceptEventsViewPager;
import com.norroza.liflet.widget.NotifyingImageViewTouch;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CatalogReaderTest extends AppTestCase {

    @Test
    public void showsThePagesAndTheThumbnailsRelatedCatalogsAndShopsPanels() throws Exception {
        // The pager must hold one item per page of catalog 101, three in all.
        CatalogDetailActivity reader = openReader(101);
        InterceptEventsViewPager pager = (InterceptEventsViewPager) reader.findViewById(R.id.fragment_catalog_detail_pager);
        assertEquals(3, pager.getAdapter().getCount());
        View thumbnails = reader.findViewById(R.id.fragment_catalog_detail_catalog_thumbnails);
        View related = reader.findViewById(R.id.fragment_catalog_detail_related_catalogs);
        View shops = reader.findViewById(R.id.fragment_catalog_detail_shops);

        // Each panel menu action shows its panel; settle() runs before the checks so the panel's
        // list has been laid out.
        menu(reader).performIdentifierAction(R.id.menu_fragment_catalog_detail_catalog_thumbnails, 0);
        settle();
        assertEquals(Arrays.asList("Page 1", "Page 2", "Page 3"), texts(thumbnails));
        ((ViewGroup) ((ViewGroup) thumbnails.findViewById(android.R.id.list)).getChildAt(0)).getChildAt(2).performClick();
        // The third thumbnail, index 2 in the list's first row, moves the pager to item 2, so a
        // thumbnail's position is the page index.
        assertEquals(2, pager.getCurrentItem());

        menu(reader).performIdentifierAction(R.id.menu_fragment_catalog_detail_shops, 0);
        settle();
        // Showing the shops panel hides the thumbnails, so at most one panel is visible at a time.
        assertEquals(View.GONE, thumbnails.getVisibility());
        assertEquals("Agora Market", texts(shops).get(0));

        menu(reader).performIdentifierAction(R.id.menu_fragment_catalog_detail_related_catalogs, 0);
        settle();
        assertEquals(View.GONE, shops.getVisibility());
        assertEquals(Arrays.asList("Christmas table", ending("2027-12-31 23:59")), texts(related));
        ((ViewGroup) ((ViewGroup) related.findViewById(android.R.id.list)).getChildAt(0)).getChildAt(0).performClick();
        // Tapping the related catalog starts another reader that carries catalog 102 under
        // EXTRA_CATALOG.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(102L, (long) ((CatalogApiModel) opened.getSerializableExtra(CatalogDetailActivity.EXTRA_CATALOG)).getId());

        // Each Tracker message is cut at its first '{' so only the event map is compared; a
        // message without '{' makes indexOf return -1 and substring throw.
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            hits.add(item.msg.substring(item.msg.indexOf('{')));
        }
        // One catalog view, then one page view per page actually shown; labels count pages from 1,
        // so pager item 0 logs page 1 and the jump to item 2 logs page 3, while page 2 is never
        // shown and never logged.
        assertEquals(Arrays.asList("{category=Catalog, action=View, label=catalog:101}",
                "{category=CatalogPage, action=View, label=catalog:101:page:1}",
                "{category=CatalogPage, action=View, label=catalog:101:page:3}"), hits);
    }

    @Test
    public void aTapTogglesFullScreenAndAZoomedPageStopsThePaging() throws Exception {
        CatalogDetailActivity reader = openReader(101);
        // The shops panel is opened first so the tap can be checked to hide it.
        menu(reader).performIdentifierAction(R.id.menu_fragment_catalog_detail_shops, 0);
        InterceptEventsViewPager pager = (InterceptEventsViewPager) reader.findViewById(R.id.fragment_catalog_detail_pager);
        // Pager child 0 is the first page, whose image view takes zoom and tap gestures.
        NotifyingImageViewTouch page = (NotifyingImageViewTouch) pager.getChildAt(0).findViewById(R.id.fragment_catalog_page_image);

        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a single tap.
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        settle();
        int flags = reader.getWindow().getDecorView().getSystemUiVisibility();
        // The tap sets SYSTEM_UI_FLAG_FULLSCREEN on the decor view and also hides the open panel.
        assertTrue((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, reader.findViewById(R.id.fragment_catalog_detail_shops).getVisibility());

        // The same down event is reused for each check; onTouchEvent returning true means the
        // pager takes the gesture.
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0);
        assertTrue(pager.onTouchEvent(down));
        // A zoom of 2 with zero duration takes effect after settle(); the pager then refuses the
        // event in both onTouchEvent and onInterceptTouchEvent, and a zoom back to 1 gives paging
        // back.
        page.zoomTo(2f, 0);
        settle();
        assertFalse(pager.onTouchEvent(down));
        assertFalse(pager.onInterceptTouchEvent(down));
        page.zoomTo(1f, 0);
        settle();
        assertTrue(pager.onTouchEvent(down));
    }

    @Test
    public void sharesTheCatalogOrTheCurrentPage() throws Exception {
        CatalogDetailActivity reader = openReader(101);
        // The share action opens a dialog; its positive button shares the whole catalog.
        menu(reader).performIdentifierAction(R.id.menu_fragment_catalog_detail_share, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The started intent carries the actual send intent under EXTRA_INTENT, as a chooser
        // intent does.
        Intent shared = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Agora Market catalog", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text quotes the catalog's title and links to catalog 101 through the catalogurl
        // query parameter.
        assertEquals("Have a look at the Agora Market catalog \"Weekly offers\": "
                + "http://www.catalog-site.example/catalogs.html?catalogurl=/catalogs/detail/101/",
                shared.getStringExtra(Intent.EXTRA_TEXT));

        ((InterceptEventsViewPager) reader.findViewById(R.id.fragment_catalog_detail_pager)).setCurrentItem(1, false);
        // With the pager on item 1, the negative button shares the current page; the subject says
        // page 2 because pager items count from 0.
        menu(reader).performIdentifierAction(R.id.menu_fragment_catalog_detail_share, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        shared = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Agora Market catalog, page 2", shared.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Side panels are child fragments of the fragment in activity_catalog_detail_main, so their
     * back stack and fragments are read from its child manager.
     */
    private static FragmentManager panels(CatalogDetailActivity reader) {
        return reader.getSupportFragmentManager().findFragmentById(R.id.activity_catalog_detail_main).getChildFragmentManager();
    }

    /**
     * A location fix, as the location client gives it, and the catalog fetched again.
     */
    private void moveTo(Location location, final FragmentManager panels) throws Exception {
        // The current shops fragment is kept so the wait can end once a different one is found,
        // which the test takes as the sign that the catalog was reloaded.
        final Fragment shops = panels.findFragmentById(R.id.fragment_catalog_detail_shops);
        app.getCoordinatesService().onLocationChanged(location);
        // The comparison is by identity, so only a newly created fragment ends the wait.
        waitUntil(() -> panels.findFragmentById(R.id.fragment_catalog_detail_shops) != shops);
    }

    @Test
    public void aLocationUpdateReloadsTheCatalogWithOneCouponsDialogEvenInTheBackground() throws Exception {
        FragmentManager panels = panels(openReader(101));
        // Opening the reader leaves exactly one entry on the panels' back stack.
        assertEquals(1, panels.getBackStackEntryCount());
        Location athens = new Location("fused");
        athens.setLatitude(37.98);
        athens.setLongitude(23.73);
        // A reload after the fix must still leave one entry, not add a second.
        moveTo(athens, panels);
        assertEquals(1, panels.getBackStackEntryCount());

        // With the entry popped and the state saved and stopped, the next reload runs while the
        // activity is in the background.
        panels.popBackStackImmediate();
        launched.pause().saveInstanceState(new Bundle()).stop();
        moveTo(athens, panels);
        // Nothing is pushed while stopped, so the count stays at 0.
        assertEquals(0, panels.getBackStackEntryCount());
        launched.restart().resume();
    }

    @Test
    public void beforeTheCatalogArrivesTheStarWaitsAndAnAnswerAfterLeavingIsDropped() throws Exception {
        // With the server held, the catalog has not arrived when the reader starts, so it is
        // launched directly from readerIntent.
        server.hold();
        CatalogDetailActivity reader = launch(CatalogDetailActivity.class, readerIntent(101));
        menu(reader).performIdentifierAction(R.id.menu_fragment_catalog_detail_favorite, 0);
        // The favorite action taken before the catalog arrived stores no CatalogRealmModel.
        assertEquals(0, Realm.getInstance(app).where(CatalogRealmModel.class).findAll().size());
        // The reader is destroyed before the held answer is released; settle() then delivers it,
        // and the test only requires that nothing throws.
        launched.pause().stop().destroy();
        server.release();
        settle();
    }

    @Test
    public void thePanelsShowWhatTheyWereGivenLast() throws Exception {
        List<PageApiModel> pages = new ArrayList<>(Arrays.asList(new PageApiModel(), new PageApiModel()));
        CatalogThumbnailsHListAdapter thumbnails = new CatalogThumbnailsHListAdapter(app);
        // The same list is given twice and the count stays 2, so each update replaces the
        // adapter's contents rather than appending.
        thumbnails.updatePages(pages);
        thumbnails.updatePages(pages);
        assertEquals(2, thumbnails.getCount());
        List<CatalogApiModel> catalogs = new ArrayList<>(Arrays.asList(new CatalogApiModel()));
        CatalogsHListAdapter related = new CatalogsHListAdapter(app);
        related.updateCatalogs(catalogs);
        related.updateCatalogs(catalogs);
        assertEquals(1, related.getCount());

        CatalogDetailActivity reader = openReader(101);
        menu(reader).performIdentifierAction(R.id.menu_fragment_catalog_detail_shops, 0);
        settle();
        // The shop list is read back from the shops fragment's "shops" argument.
        List<ShopApiModel> shops = (List<ShopApiModel>) panels(reader).findFragmentById(R.id.fragment_catalog_detail_shops)
                .getArguments().getSerializable("shops");
        ViewPager pager = (ViewPager) reader.findViewById(R.id.fragment_shop_pager_pager);
        ((ShopsPagerAdapter) pager.getAdapter()).updateShops(shops.subList(1, 2));
        settle();
        // After the update the pager shows only the one shop given, its area being the second text
        // of the page.
        assertEquals(shops.get(1).getArea(), texts(pager).get(1));
        pager.getChildAt(0).performClick();
        assertEquals(shops.get(1).getTitle(), ((ShopApiModel) shadowOf(app).getNextStartedActivity()
                .getSerializableExtra(ShopDetailActivity.EXTRA_SHOP)).getTitle());
    }
}
