/*
 * Tests the start flow and the stored GCM registration. The splash screen leads to the helper
 * pages until "liflet.show_helper" is set to false, and to the main screen afterwards. Finishing
 * the helpers, by the last-page button or by close, writes that flag. The registration id is
 * returned only while the saved `app_version` matches.
 */
package com.norroza.liflet;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norroza.liflet.ui.HelpersActivity;
import com.norroza.liflet.ui.LifletActivity;
import com.norroza.liflet.ui.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    @Test
    public void firstStartShowsTheHelperPagesThenTheMainScreen() throws Exception {
        // The coordinates service exists before any activity is launched.
        assertNotNull(app.getCoordinatesService());
        launch(SplashActivity.class);
        HelpersActivity helpers = follow(HelpersActivity.class);
        ViewPager pager = (ViewPager) helpers.findViewById(R.id.fragment_helpers_pager);
        View next = helpers.findViewById(R.id.fragment_helpers_btn_next);
        View weeklyOffers = helpers.findViewById(R.id.fragment_helpers_btn_show_weekly_offers);
        assertEquals(4, pager.getAdapter().getCount());
        // Pages run 0 to 3; on each of the first three, the weekly offers button is still hidden
        // and "next" advances exactly one page.
        for (int page = 1; page < 4; page++) {
            assertEquals(View.INVISIBLE, weeklyOffers.getVisibility());
            next.performClick();
            settle();
            assertEquals(page, pager.getCurrentItem());
        }
        // On the last page "next" is hidden and the weekly offers button ends the helpers instead.
        assertEquals(View.INVISIBLE, next.getVisibility());
        weeklyOffers.performClick();

        assertTrue(helpers.isFinishing());
        // The default is true, so reading false proves the flag was actually written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("liflet.show_helper", true));
        follow(LifletActivity.class);
    }

    @Test
    public void laterStartsOpenTheMainScreen() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("liflet.show_helper", false).commit();
        launch(SplashActivity.class);
        LifletActivity main = follow(LifletActivity.class);
        // The label is the first child of the first child of the tab indicator.
        TextView firstTab = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) main
                .findViewById(R.id.activity_liflet_tab_page_indicator)).getChildAt(0)).getChildAt(0);
        assertEquals("Catalogs", firstTab.getText().toString());
    }

    @Test
    public void closeLeavesTheHelperPagesFromAnyPage() throws Exception {
        // Started directly on page 0, so close works without paging through first.
        HelpersActivity helpers = launch(HelpersActivity.class);
        helpers.findViewById(R.id.fragment_helpers_img_close).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("liflet.show_helper", true));
        follow(LifletActivity.class);
    }

    @Test
    public void aRegistrationIdCountsOnlyForTheVersionItWasSavedWith() throws Exception {
        // Settling first lets registration finish before the id is read.
        settle();
        String registered = app.getRegistrationId(app);
        assertTrue(registered.startsWith(app.getString(R.string.gcm_sender_id) + ":"));
        SharedPreferences gcm = app.getSharedPreferences("LifletApp.gcm", 0);
        // A saved version of 0 differs from the current one, so the id is treated as absent and an
        // empty string comes back.
        gcm.edit().putInt("app_version", 0).commit();
        assertEquals("", app.getRegistrationId(app));
        // A missing version key is also treated as a mismatch.
        gcm.edit().remove("app_version").commit();
        assertEquals("", app.getRegistrationId(app));
    }
}
