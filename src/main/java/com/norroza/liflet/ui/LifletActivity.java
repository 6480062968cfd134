/*
 * Hosts the main tabbed screen and owns the LifletFilter that FilterFragment edits and
 * ShopsMapFragment receives. The filter and map screens open as overlays in android.R.id.content
 * on the back stack, and toggleFilter and toggleMap open or close them. The action bar menu is
 * rebuilt on each tab change and back stack change, and both creating and selecting menu items are
 * forwarded either to the current tab fragment (found by adapter tag) or to the open overlay.
 * onCreate also prompts for a location on first run and sends a consumer update with the push
 * registration id.
 */
package com.norroza.liflet.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.norroza.liflet.LifletApp;
import com.norroza.liflet.LifletFilter;
import com.norroza.liflet.R;
import com.norroza.liflet.api.LifletApiClient;
import com.norroza.liflet.controllers.LifletPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

public class LifletActivity extends ActionBarActivity implements
        ViewPager.OnPageChangeListener, FragmentManager.OnBackStackChangedListener {

    // Tag under which the pager adapter stores the fragment at the given position
    private static String makeFragmentName(int index) {
        // This must match the adapter's tag exactly, so it is built from the pager's id. On a
        // mismatch, getCurrentFragment returns null and the tab fragments get no menu calls.
        return "android:switcher:" + R.id.activity_liflet_view_pager + ":" + index;
    }

    /**
     * Created with the activity object and shared by reference with the filter and map screens.
     */
    private LifletFilter mFilter = new LifletFilter();

    public LifletFilter getFilter() {
        return mFilter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ViewPager pager = (ViewPager) findViewById(R.id.activity_liflet_view_pager);
        int index = pager.getCurrentItem();
        // Tab 0 gets the filter item, tab 1 gets filter and map, and other tabs get none; ids 0
        // and 1 are the ones onOptionsItemSelected handles.
        switch (index) {
            case 0: {
                MenuItem item = menu.add(Menu.NONE, 0, Menu.NONE, R.string
                        .menu_title_activity_liflet_filter);
                item.setIcon(R.drawable.ic_action_filter);
                MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
                break;
            }
            case 1: {
                MenuItem item = menu.add(Menu.NONE, 0, Menu.NONE, R.string
                        .menu_title_activity_liflet_filter);
                item.setIcon(R.drawable.ic_action_filter);
                MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
                item = menu.add(Menu.NONE, 1, Menu.NONE, R.string
                        .menu_title_activity_liflet_map);
                item.setIcon(R.drawable.ic_action_map);
                MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
                break;
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        // With no overlay open, the visible tab fragment adds its own items; otherwise the
        // overlay's items are added on top of the tab items.
        if (fm.getBackStackEntryCount() == 0) {
            Fragment currentFragment = getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.onCreateOptionsMenu(menu, getMenuInflater());
            }
        } else {
            // Only the filter and map transactions use the back stack here, and both put their
            // fragment in android.R.id.content.
            fm.findFragmentById(android.R.id.content).onCreateOptionsMenu(menu, getMenuInflater());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tap is still forwarded after toggling; an opening commit is asynchronous, so the
        // back stack count is still 0 and the tab fragment receives it, while a closing pop is
        // immediate, so the tab fragment receives it too.
        switch (item.getItemId()) {
            case 0:
                toggleFilter();
                break;
            case 1:
                toggleMap();
                break;
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFragment = getCurrentFragment();
        // Returns false when no tab fragment is found under the adapter's tag.
        return fm.getBackStackEntryCount() == 0 ? currentFragment != null && currentFragment.onOptionsItemSelected(item)
                : fm.findFragmentById(android.R.id.content).onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        hideKeyboard();
        // Rebuilds the menu so it matches the newly selected tab.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackStackChanged() {
        // Opening or closing an overlay changes which fragment adds menu items, so the menu is
        // rebuilt.
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liflet);
        LifletPagerAdapter adapter = new LifletPagerAdapter(
                getSupportFragmentManager(),
                getResources()
        );

        ViewPager pager = (ViewPager) findViewById(R.id.activity_liflet_view_pager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id
                .activity_liflet_tab_page_indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean locChosen = prefs.getBoolean("com.norroza.liflet.preferences.LocChosen",
                false);
        // Opens the location choice on top on first run; this activity still finishes setting up
        // underneath.
        if (!locChosen) {
            Intent intent = new Intent(this, LocationPreferenceActivity.class);
            startActivity(intent);
        }
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        LifletApp app = (LifletApp) getApplication();
        LifletApiClient api = new LifletApiClient(this, app.getCoordinatesService());
        String regid = app.getRegistrationId(app);
        // An empty registration id is sent as null.
        if (regid.isEmpty()) {
            api.consumerUpdate(null);
        } else {
            api.consumerUpdate(regid);
        }
    }

    private void toggleFilter() {
        FragmentManager fm = getSupportFragmentManager();
        // The pop returns true and closes the screen if a "filter" entry exists; otherwise a new
        // one is pushed. For example, with the back stack [map], tapping filter pushes it to give
        // [map, filter], and tapping map then pops inclusively from "map", closing both.
        if (!fm.popBackStackImmediate("filter", FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
            FragmentTransaction ft = fm.beginTransaction();
            // Enter and exit animations for the push, then pop-enter and pop-exit for the way
            // back.
            ft.setCustomAnimations(
                    R.anim.abc_slide_in_bottom,
                    R.anim.abc_slide_out_bottom,
                    R.anim.abc_fade_in,
                    R.anim.abc_fade_out);
            ft.replace(android.R.id.content, FilterFragment.newInstance());
            ft.addToBackStack("filter");
            ft.commit();
        }
    }

    private void toggleMap() {
        FragmentManager fm = getSupportFragmentManager();
        if (!fm.popBackStackImmediate("map", FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(
                    R.anim.abc_slide_in_bottom,
                    R.anim.abc_slide_out_bottom,
                    R.anim.abc_fade_in,
                    R.anim.abc_fade_out);
            // The map receives this activity's filter object, not a new one.
            ft.replace(android.R.id.content, ShopsMapFragment.newInstance(mFilter));
            ft.addToBackStack("map");
            ft.commit();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // Any view's window token works for hiding the keyboard; the content view always exists
        // once the layout is set.
        imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
    }

    /**
     * Returns null if the adapter has not yet created the fragment for the current position.
     */
    private Fragment getCurrentFragment() {
        ViewPager pager = (ViewPager) findViewById(R.id.activity_liflet_view_pager);
        int index = pager.getCurrentItem();
        String tag = makeFragmentName(index);
        FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentByTag(tag);
    }
}
