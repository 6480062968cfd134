/*
 * Shows one page of the onboarding walkthrough, choosing its layout by the page index stored in
 * the fragment's arguments.
 */
package com.norroza.liflet.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norroza.liflet.R;

public class HelperScreenFragment extends Fragment {

    private static final String EXTRA_SCREEN_ORDER = "screen_order";

    /**
     * Array order is page order, and HelpersFragment uses its length to detect the last page.
     */
    public static final int[] LAYOUTS_ORDER = {
            R.layout.fragment_helper_weekly_offers,
            R.layout.fragment_helper_find_offers,
            R.layout.fragment_helper_stores,
            R.layout.fragment_helper_favorite
    };

    public static HelperScreenFragment newInstance(int screenOrder) {
        HelperScreenFragment fragment = new HelperScreenFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_SCREEN_ORDER, screenOrder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The index must be 0 to 3 for these four layouts or the lookup throws
        // ArrayIndexOutOfBoundsException; keeping it in the arguments lets a recreated fragment
        // restore it.
        int layoutId = LAYOUTS_ORDER[getArguments().getInt(EXTRA_SCREEN_ORDER)];
        return inflater.inflate(layoutId, container, false);
    }
}
