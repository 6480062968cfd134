/*
 * Stateless fragment that only inflates a fixed layout. newInstance takes no arguments, so every
 * instance looks the same and nothing needs saving.
 */
package com.norroza.liflet.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norroza.liflet.R;

/**
 * Placeholder page for a pager position that has no screen yet.
 */
public class NotAvailableYetFragment extends Fragment {

    public static NotAvailableYetFragment newInstance() {
        return new NotAvailableYetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_not_available_yet, container, false);
    }
}
