/*
 * Runs the onboarding walkthrough as a pager of HelperScreenFragment pages with a circle indicator
 * beneath. Page changes swap the next button for a show-weekly-offers button on the last page.
 * Tapping next moves the pager on by one page. Closing or tapping show-weekly-offers starts
 * LifletActivity, stores "liflet.show_helper" as false and finishes this activity.
 */
package com.norroza.liflet.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norroza.liflet.R;
import com.norroza.liflet.controllers.HelpersPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class HelpersFragment extends Fragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    public static HelpersFragment newInstance() {
        return new HelpersFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_helpers, container, false);
    }

    @Override
    public void onViewCreated(
            View view,
            @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager pager = (ViewPager) view.findViewById(R.id.fragment_helpers_pager);
        HelpersPagerAdapter adapter = new HelpersPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id
                .fragment_helpers_pager_indicator);
        indicator.setViewPager(pager);
        // The indicator registers itself on the pager, so page changes reach this fragment through
        // the indicator rather than the pager.
        indicator.setOnPageChangeListener(this);

        // getView already returns the view passed in here, because the framework stores it before
        // calling onViewCreated.
        View btnNext = getView().findViewById(R.id.fragment_helpers_btn_next);
        btnNext.setOnClickListener(this);
        View btnShowWeeklyOffers = getView().findViewById(R.id
                .fragment_helpers_btn_show_weekly_offers);
        btnShowWeeklyOffers.setOnClickListener(this);
        View closeBtn = getView().findViewById(R.id.fragment_helpers_img_close);
        closeBtn.setOnClickListener(this);

        // The pager starts on page 0, so next is shown first.
        showButtonNext();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With four layouts, position 3 is the last page and shows the weekly-offers button;
        // positions 0 to 2 show next.
        if (position == HelperScreenFragment.LAYOUTS_ORDER.length - 1) {
            setButtonWeeklyOffers();
        } else {
            showButtonNext();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_helpers_img_close:
            // Both the close icon and the final button end the walkthrough the same way.
            case R.id.fragment_helpers_btn_show_weekly_offers:
                goToOffers();
                break;
            case R.id.fragment_helpers_btn_next:
                goToNextHelper();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void goToNextHelper() {
        ViewPager pager = (ViewPager) getView().findViewById(R.id.fragment_helpers_pager);
        int position = pager.getCurrentItem();
        // On the last page the next button is hidden, and ViewPager clamps the index to its page
        // count anyway.
        pager.setCurrentItem(position + 1);
    }

    private void goToOffers() {
        Intent intent = new Intent(getActivity(), LifletActivity.class);
        startActivity(intent);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences
                (getActivity());
        // commit writes the flag synchronously, so it is stored before the activity finishes.
        preferences.edit().putBoolean("liflet.show_helper", false).commit();
        // Finishing removes the walkthrough, so Back from LifletActivity does not return to it.
        getActivity().finish();
    }

    private void showButtonNext() {
        View view = getView();
        view.findViewById(R.id.fragment_helpers_btn_next).setVisibility(View.VISIBLE);
        // INVISIBLE keeps the button's space, so the layout does not shift when the buttons swap.
        view.findViewById(R.id.fragment_helpers_btn_show_weekly_offers).setVisibility(View
                .INVISIBLE);
    }

    private void setButtonWeeklyOffers() {
        View view = getView();
        view.findViewById(R.id.fragment_helpers_btn_next).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.fragment_helpers_btn_show_weekly_offers).setVisibility(View
                .VISIBLE);
    }
}
