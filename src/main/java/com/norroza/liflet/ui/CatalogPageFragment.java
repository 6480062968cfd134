/*
 * Shows one catalog page image, loaded by Picasso into a zoomable view, plus a scissors button for
 * the page's coupon when that coupon is not yet stored in Realm. The brand and page are passed as
 * serializable arguments in newInstance. The zoom listener is kept only in a field, so it must be
 * set before onViewCreated, which is where it is handed to the image. Touches on the image go to a
 * gesture detector whose confirmed single tap asks a hosting CatalogDetailActivity to toggle full
 * screen. The fragment also registers with that activity, so leaving full screen resets the zoom.
 * Tapping the scissors saves the coupon in a Realm transaction and hides the button.
 */
package com.norroza.liflet.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norroza.liflet.R;
import com.norroza.liflet.api.models.BrandApiModel;
import com.norroza.liflet.api.models.CouponApiModel;
import com.norroza.liflet.api.models.PageApiModel;
import com.norroza.liflet.db.models.CouponRealmModel;
import com.norroza.liflet.widget.NotifyingImageViewTouch;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * Fragment displaying a single catalog page. When hosted in
 * {@link CatalogDetailActivity}, single taps toggle its full screen mode.
 */
public class CatalogPageFragment extends Fragment implements View.OnClickListener, GestureDetector.OnGestureListener,
        View.OnTouchListener, GestureDetector.OnDoubleTapListener, CatalogDetailActivity.FullScreenToggleListener {

    private static final String EXTRA_PAGE = "extra_page";

    private static final String EXTRA_BRAND = "extra_brand";

    /**
     * Passed to the image in onViewCreated, so a value set after that point never reaches the
     * view.
     */
    private NotifyingImageViewTouch.OnZoomListener mOnZoomListener;

    /**
     * Built in onViewCreated; onTouch feeds it every touch event on the image.
     */
    private GestureDetectorCompat mGestureDetector;


    /**
     * Brand and page go into the arguments bundle, which saveCoupon reads back later; the listener
     * is only stored on the instance.
     */
    public static CatalogPageFragment newInstance(BrandApiModel brand, PageApiModel page,
            NotifyingImageViewTouch.OnZoomListener listener) {
        CatalogPageFragment f = new CatalogPageFragment();

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_BRAND, brand);
        args.putSerializable(EXTRA_PAGE, page);
        f.setArguments(args);
 
        f.setOnZoomListener(listener);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_catalog_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // A page whose getCoupon() is null never shows the scissors, and saveCoupon relies on
        // this.
        PageApiModel page = (PageApiModel) getArguments().getSerializable(EXTRA_PAGE);

        NotifyingImageViewTouch image = (NotifyingImageViewTouch) view.findViewById(R.id.fragment_catalog_page_image);
        image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        image.setOnClickListener(this);
        image.setOnZoomListener(mOnZoomListener);
        Picasso.with(getActivity()).load(page.getEncodedUrl()).into(image);

        View scissors = view.findViewById(R.id.fragment_catalog_page_scissors);
        // This Realm instance is used only for the lookup and is closed below on every branch.
        Realm realm = Realm.getInstance(getActivity());

        if (page.getCoupon() != null) {
            // A stored record with the same coupon id means the coupon was already cut out, so the
            // scissors stay hidden.
            CouponRealmModel couponPersist = realm.where(CouponRealmModel.class).equalTo("id", page.getCoupon().getId())
                    .findFirst();
            if (couponPersist == null) {
                scissors.setVisibility(View.VISIBLE);

                // The click listener is attached only when the scissors are visible, so saveCoupon
                // never runs for a page without a coupon.
                scissors.setOnClickListener(this);
            } else {
                scissors.setVisibility(View.GONE);
            }
        } else {
            scissors.setVisibility(View.GONE);
        }
        realm.close();

        // Prepare gesture detector so that single taps toggle full screen mode
        mGestureDetector = new GestureDetectorCompat(getActivity(), this);
        // onSingleTapConfirmed belongs to the double-tap listener, so without this call taps would
        // never toggle full screen.
        mGestureDetector.setOnDoubleTapListener(this);
        image.setOnTouchListener(this);

        // Only a CatalogDetailActivity host supports full screen; with any other host, taps and
        // zoom resets do nothing.
        if (CatalogDetailActivity.class.isInstance(getActivity())) {
            ((CatalogDetailActivity) getActivity()).addFullScreenToggledListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the registration made in onViewCreated, so the activity stops calling
        // onFullScreenToggled once this view is gone.
        if (CatalogDetailActivity.class.isInstance(getActivity())) {
            ((CatalogDetailActivity) getActivity()).removeFullScreenToggledListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The image also routes its clicks here, but only the scissors id is handled; any other
        // view falls through with no effect.
        switch (v.getId()) {
        case R.id.fragment_catalog_page_scissors:
            saveCoupon();
            v.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * getView() must be non-null, so call this only while the fragment's view exists.
     */
    public void hideScissors() {
        getView().findViewById(R.id.fragment_catalog_page_scissors).setVisibility(View.GONE);

    }

    /**
     * Gesture handling in order to toggle the action bar on tap.
     */


    @Override
    public boolean onDown(MotionEvent e) {
        // The detector's return values are ignored because onTouch always returns false.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Each event is forwarded, and returning false lets the image view go on handling pinch
        // zoom and panning itself.
        mGestureDetector.onTouchEvent(event);

        return false;
    }

    /**
     * This fires only after the double-tap timeout passes without a second tap, so a double tap
     * does not toggle full screen.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (CatalogDetailActivity.class.isInstance(getActivity())) {
            ((CatalogDetailActivity) getActivity()).toggleFullscreen();
        }

        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {

        return false;

    }

    @Override
    public void onFullScreenToggled(boolean isFullScreen) {
        // The callback can arrive after this fragment's view is destroyed, which is why the view
        // and the image are null-checked.
        View v = getView();
        if (!isFullScreen) {
            if (v != null) {
                ImageViewTouch image = (ImageViewTouch) v.findViewById(R.id.fragment_catalog_page_image);
                if (image != null) {
                    // On leaving full screen, animates back to scale 1 over 250 ms.
                    image.zoomTo(1f, 250);
                }
            }
        }
    }

    /**
     * Inserts or updates the stored coupon: it reuses the record with a matching id or creates
     * one, then fills it from brand, page and coupon, all in one transaction.
     */
    private void saveCoupon() {
        // The toast is shown before the write begins.
        Toast.makeText(getActivity(), getString(R.string.coupon_added), Toast.LENGTH_SHORT).show();

        Realm realm = Realm.getInstance(getActivity());
        realm.beginTransaction();

        PageApiModel page = (PageApiModel) getArguments().getSerializable(EXTRA_PAGE);
        BrandApiModel brand = (BrandApiModel) getArguments().getSerializable(EXTRA_BRAND);

        // Non-null here because the scissors click listener is only set when the page has a
        // coupon.
        CouponApiModel coupon = page.getCoupon();
        CouponRealmModel couponPersist = realm.where(CouponRealmModel.class).equalTo("id", coupon.getId())
                .findFirst();
        if (couponPersist == null) {
            couponPersist = realm.createObject(CouponRealmModel.class);
        }

        couponPersist.from(realm, brand, page, coupon);

        realm.commitTransaction();
        realm.close();
    }

    public void setOnZoomListener(NotifyingImageViewTouch.OnZoomListener onZoomListener) {
        this.mOnZoomListener = onZoomListener;
    }
}
