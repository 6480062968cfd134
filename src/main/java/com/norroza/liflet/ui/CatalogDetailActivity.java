/*
 * Hosts a CatalogDetailFragment for the catalog passed in the intent and manages full-screen mode
 * for it. setFullScreen hides the system bars through system UI flags on Jelly Bean and newer, or
 * hides the action bar on older versions, then tells every registered listener. toggleFullscreen
 * takes the current state from whether the action bar is showing. The Up button returns to the
 * parent screen.
 */
package com.norroza.liflet.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import com.norroza.liflet.R;
import com.norroza.liflet.api.models.CatalogApiModel;

import java.util.ArrayList;

public class CatalogDetailActivity extends ActionBarActivity {

    /**
     * Callers must put a serializable CatalogApiModel under this key; onCreate casts it to that
     * type.
     */
    public static final String EXTRA_CATALOG = "extra_catalog";
    /**
     * Listeners are held until removed, and null entries are allowed because they are skipped when
     * called.
     */
    private final ArrayList<FullScreenToggleListener> mListeners = new ArrayList<>();

    @SuppressLint("NewApi")
    public void toggleFullscreen() {
        final ActionBar ab = getSupportActionBar();
        // A showing action bar is read as "not full screen", so the toggle enters full screen; a
        // hidden one leaves it.
        boolean isShowing = ab.isShowing();
        setFullScreen(isShowing);
    }

    @SuppressLint("NewApi")
    public void setFullScreen(boolean fullScreen) {
        ActionBar ab = getSupportActionBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            View decorView = getWindow().getDecorView();
            // When leaving full screen, SYSTEM_UI_FLAG_VISIBLE (0) is passed, which clears every
            // flag set by the full-screen branch. SYSTEM_UI_FLAG_IMMERSIVE is an API 19 constant,
            // which the NewApi suppression lets through under this API 16 check.
            decorView.setSystemUiVisibility(fullScreen ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE : View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            // Below Jelly Bean only the action bar is hidden or shown; the system bars are left as
            // they are.
            if (fullScreen)
                ab.hide();
            else
                ab.show();
        }

        // Listeners are told in the order they were added, on every call, even when the state has
        // not changed.
        for (FullScreenToggleListener listener : mListeners) {
            if (listener != null) {
                listener.onFullScreenToggled(fullScreen);
            }
        }
    }

    public void addFullScreenToggledListener(FullScreenToggleListener listener) {
        mListeners.add(listener);
    }

    public void removeFullScreenToggledListener(FullScreenToggleListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // This ID represents the Home or Up button. In the case of this
                // activity, the Up button is shown. Use NavUtils to allow users
                // to navigate up one level in the application structure.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog_detail);

        // Assumes the theme provides an action bar; getSupportActionBar would otherwise return
        // null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replace rather than add, so when the activity is recreated, a new fragment for the
        // intent's catalog takes the place of the one the manager restored.
        ft.replace(R.id.activity_catalog_detail_main,
                CatalogDetailFragment.newInstance((CatalogApiModel) getIntent().getSerializableExtra(EXTRA_CATALOG)));
        ft.commit();
    }

    public interface FullScreenToggleListener {
        /**
         * isFullScreen is true when full screen was entered.
         */
        public void onFullScreenToggled(boolean isFullScreen);
    }

}
