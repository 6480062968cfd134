/*
 * Pager of shops, one page each, built from a list passed in at creation. newInstance stores the
 * list as a serializable argument, and onViewCreated gives it to a new ShopsPagerAdapter. Because
 * the list lives in the arguments, a recreated fragment rebuilds the same pages.
 */
package com.norroza.liflet.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norroza.liflet.R;
import com.norroza.liflet.api.models.ShopApiModel;
import com.norroza.liflet.controllers.ShopsPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalog reader's panel of the closest shops, one page per shop.
 */
public class ShopPagerFragment extends Fragment {

    private static final String EXTRA_SHOPS = "shops";

    public static ShopPagerFragment newInstance(ArrayList<ShopApiModel> shops) {
        ShopPagerFragment f = new ShopPagerFragment();
        Bundle args = new Bundle();
        // The parameter is an ArrayList because putSerializable needs a Serializable type, which
        // List is not.
        args.putSerializable(EXTRA_SHOPS, shops);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ShopsPagerAdapter adapter = new ShopsPagerAdapter(getActivity());
        ViewPager pager = (ViewPager) view.findViewById(R.id.fragment_shop_pager_pager);
        pager.setAdapter(adapter);
        // The adapter is attached to the pager before it receives its shops. The unchecked cast
        // relies on newInstance having stored a list of shops under EXTRA_SHOPS.
        adapter.updateShops((List<ShopApiModel>) getArguments().getSerializable(EXTRA_SHOPS));
    }
}
