/*
 * Lists every coupon stored in Realm in an expandable list with all groups expanded, and a tapped
 * coupon opens CatalogPageActivity with its id. Coupons are queried again on each resume, and that
 * query also picks between the success state and the no-coupons error. The result is kept in
 * mCoupons, so a later recreated view is filled at once in onViewCreated.
 */
package com.norroza.liflet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.norroza.liflet.R;
import com.norroza.liflet.controllers.CouponsAdapter;
import com.norroza.liflet.db.models.CouponRealmModel;
import com.norroza.liflet.ui.base.LoadingFragmentBase;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Fragment that displays all the coupons that the user has cut off from the catalog pages.
 */
public class CouponsFragment extends LoadingFragmentBase implements ExpandableListView.OnChildClickListener {

    private CouponsAdapter mAdapter;

    /**
     * Result of the latest updateCoupons query; null until the first resume.
     */
    private RealmResults<CouponRealmModel> mCoupons;


    public static CouponsFragment newInstance() {
        return new CouponsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coupons, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCoupons();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ExpandableListView list = (ExpandableListView) view.findViewById(R.id.fragment_coupons_list);

        mAdapter = new CouponsAdapter(getActivity());
        list.setAdapter(mAdapter);
        list.setOnChildClickListener(this);

        // On first creation onResume has not run yet, so this is skipped and updateCoupons fills
        // the list instead.
        if (mCoupons != null) {
            mAdapter.updateCoupons(mCoupons);

            // Groups are expanded after every update so that all coupons are visible without taps.
            for (int i = 0, lim = mAdapter.getGroupCount(); i < lim; i++) {
                list.expandGroup(i);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter = null;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        CouponRealmModel coupon = ((CouponsAdapter) parent.getExpandableListAdapter())
                .getChild(groupPosition, childPosition);

        Intent intent = new Intent(getActivity(), CatalogPageActivity.class);
        // Only the coupon id is passed, so the receiving activity must look the coupon up again.
        intent.putExtra("extra_coupon", coupon.getId());
        startActivity(intent);
        return true;
    }

    private void updateCoupons() {
        Realm realm = Realm.getInstance(getActivity());
        mCoupons = realm.where(CouponRealmModel.class).findAll();
        if (mCoupons.size() > 0) {
            setSuccess();
        } else {
            setError(R.string.error_no_coupons, R.drawable.img_sad_face);
        }
        // The adapter is non-null only while a view exists, because onDestroyView clears it, so
        // getView() below is non-null.
        if (mAdapter != null) {
            mAdapter.updateCoupons(mCoupons);
            ExpandableListView list = (ExpandableListView) getView().findViewById(R.id.fragment_coupons_list);
            for (int i = 0, lim = mAdapter.getGroupCount(); i < lim; i++) {
                list.expandGroup(i);
            }
        }
    }

}
