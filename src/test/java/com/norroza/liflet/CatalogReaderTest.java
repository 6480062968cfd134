package com.norroza.liflet;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norroza.liflet.api.models.CatalogApiModel;
import com.norroza.liflet.ui.CatalogDetailActivity;
import com.norroza.liflet.widget.InterceptEventsViewPager;
import com.norroza.liflet.widget.NotifyingImageViewTouch;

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
        CatalogDetailActivity reader = openReader(101);
        InterceptEventsViewPager pager = (InterceptEventsViewPager) reader.findViewById(R.id.fragment_catalog_detail_pager);
        assertEquals(3, pager.getAdapter().getCount());
        View thumbnails = reader.findViewById(R.id.fragment_catalog_detail_catalog_thumbnails);
        View related = reader.findViewById(R.id.fragment_catalog_detail_related_catalogs);
        View shops = reader.findViewById(R.id.fragment_catalog_detail_shops);

        menu(reader).performIdentifierAction(R.id.menu_fragment_catalog_detail_catalog_thumbnails, 0);
        settle();
        assertEquals(Arrays.asList("Page 1", "Page 2", "Page 3"), texts(thumbnails));
        ((ViewGroup) ((ViewGroup) thumbnails.findViewById(android.R.id.list)).getChildAt(0)).getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());

        menu(reader).performIdentifierAction(R.id.menu_fragment_catalog_detail_shops, 0);
        settle();
        assertEquals(View.GONE, thumbnails.getVisibility());
        assertEquals("Agora Market", texts(shops).get(0));

        menu(reader).performIdentifierAction(R.id.menu_fragment_catalog_detail_related_catalogs, 0);
        settle();
        assertEquals(View.GONE, shops.getVisibility());
        assertEquals(Arrays.asList("Christmas table", ending("2027-12-31 23:59")), texts(related));
        ((ViewGroup) ((ViewGroup) related.findViewById(android.R.id.list)).getChildAt(0)).getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(102L, (long) ((CatalogApiModel) opened.getSerializableExtra(CatalogDetailActivity.EXTRA_CATALOG)).getId());

        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            hits.add(item.msg.substring(item.msg.indexOf('{')));
        }
        assertEquals(Arrays.asList("{category=Catalog, action=View, label=catalog:101}",
                "{category=CatalogPage, action=View, label=catalog:101:page:1}",
                "{category=CatalogPage, action=View, label=catalog:101:page:3}"), hits);
    }

    @Test
    public void aTapTogglesFullScreenAndAZoomedPageStopsThePaging() throws Exception {
        CatalogDetailActivity reader = openReader(101);
        menu(reader).performIdentifierAction(R.id.menu_fragment_catalog_detail_shops, 0);
        InterceptEventsViewPager pager = (InterceptEventsViewPager) reader.findViewById(R.id.fragment_catalog_detail_pager);
        NotifyingImageViewTouch page = (NotifyingImageViewTouch) pager.getChildAt(0).findViewById(R.id.fragment_catalog_page_image);

        long time = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        settle();
        int flags = reader.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, reader.findViewById(R.id.fragment_catalog_detail_shops).getVisibility());

        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0);
        assertTrue(pager.onTouchEvent(down));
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
        menu(reader).performIdentifierAction(R.id.menu_fragment_catalog_detail_share, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent shared = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Agora Market catalog", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Have a look at the Agora Market catalog \"Weekly offers\": "
                + "http://www.catalog-site.example/catalogs.html?catalogurl=/catalogs/detail/101/",
                shared.getStringExtra(Intent.EXTRA_TEXT));

        ((InterceptEventsViewPager) reader.findViewById(R.id.fragment_catalog_detail_pager)).setCurrentItem(1, false);
        menu(reader).performIdentifierAction(R.id.menu_fragment_catalog_detail_share, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        shared = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Agora Market catalog, page 2", shared.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
