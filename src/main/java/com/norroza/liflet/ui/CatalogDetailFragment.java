/*
 * Shows one catalog as a swipeable pager of pages, with three side panels (related catalogs, page
 * thumbnails, nearby shops) opened from the options menu, of which a show call leaves only one
 * open. The catalog passed in the arguments only supplies an id and an index URL; onViewCreated
 * and every location update call fetchCatalog, whose CatalogDetailCallback stores the full result
 * in mCatalog, feeds the pages to the adapter, swaps in the panel fragments and sets the favorite
 * icon. Favorites and coupons are kept in Realm, and sharing and saving coupons read mCatalog. The
 * zoom level of a page decides whether the pager takes swipes, and page views are sent to the
 * analytics tracker.
 */
package com.norroza.liflet.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norroza.liflet.CoordinatesService;
import com.norroza.liflet.LifletApp;
import com.norroza.liflet.R;
import com.norroza.liflet.api.LifletApiClient;
import com.norroza.liflet.api.models.ApiResponse;
import com.norroza.liflet.api.models.BrandApiModel;
import com.norroza.liflet.api.models.CatalogApiModel;
import com.norroza.liflet.api.models.CouponApiModel;
import com.norroza.liflet.api.models.PageApiModel;
import com.norroza.liflet.api.models.ShopApiModel;
import com.norroza.liflet.controllers.CatalogPagesAdapter;
import com.norroza.liflet.db.models.CatalogRealmModel;
import com.norroza.liflet.db.models.CouponRealmModel;
import com.norroza.liflet.widget.InterceptEventsViewPager;
import com.norroza.liflet.widget.NotifyingImageViewTouch;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.location.LocationListener;

import io.realm.Realm;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CatalogDetailFragment extends Fragment implements
        LocationListener, CatalogDetailActivity.FullScreenToggleListener,
        NotifyingImageViewTouch.OnZoomListener, ViewPager.OnPageChangeListener {

    /**
     * Key for the serialized catalog in the arguments; onResume, fetchCatalog and onPageSelected
     * read it back from there rather than from mCatalog, so they work before any fetch has
     * finished.
     */
    private static final String EXTRA_CATALOG = "extra_catalog";

    private InterceptEventsViewPager mPager;
    private CoordinatesService mCoordinatesService;
    private CatalogPagesAdapter mAdapter;
    /**
     * Set in onCreateOptionsMenu; its icon shows whether a Realm favorite row exists for this
     * catalog's id.
     */
    private MenuItem mFavoriteMenu;
    /**
     * Full catalog from the latest successful fetch and null before one; a later fetch replaces it
     * even when the view is already gone.
     */
    private CatalogApiModel mCatalog;

    /**
     * The arguments bundle is kept when the fragment is recreated, so the catalog stays available
     * after a restore.
     */
    public static CatalogDetailFragment newInstance(CatalogApiModel catalog) {
        CatalogDetailFragment fragment = new CatalogDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_CATALOG, catalog);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the tag format the support FragmentPagerAdapter gives its page fragments, e.g. index
     * 2 gives "android:switcher:" plus the pager id plus ":2"; the coupon handler uses it to find
     * a page fragment that already exists.
     */
    private static String makeFragmentName(int index) {
        return "android:switcher:" + R.id.fragment_catalog_detail_pager + ":" + index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the menu callbacks below are never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_catalog_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Page fragments live in the child fragment manager, which is also where the coupon
        // handler later looks them up by tag.
        mAdapter = new CatalogPagesAdapter(getChildFragmentManager(), this);

        mPager = (InterceptEventsViewPager) view.findViewById(R.id.fragment_catalog_detail_pager);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(this);

        mCoordinatesService = ((LifletApp) getActivity().getApplication()).getCoordinatesService();
        // Every location update refetches the catalog; the listener is removed again in
        // onDestroyView.
        mCoordinatesService.addLocationListener(this);

        ((CatalogDetailActivity) getActivity()).addFullScreenToggledListener(this);

        // First fetch; the loader view stays visible until success or failure hides it.
        fetchCatalog();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the argument, not mCatalog, so the events can be sent before the fetch ends; each
        // resume sends both again.
        CatalogApiModel catalog = (CatalogApiModel) getArguments().getSerializable(EXTRA_CATALOG);

        Tracker tracker = ((LifletApp) getActivity().getApplication()).getTracker();
        tracker.send(new HitBuilders.EventBuilder()
            .setCategory("Catalog")
            .setAction("View")
            .setLabel("catalog:" + catalog.getId())
            .build()
        );
        // Page numbers in labels are 1-based: pager item 0 gives "catalog:<id>:page:1".
        tracker.send(new HitBuilders.EventBuilder()
            .setCategory("CatalogPage")
            .setAction("View")
            .setLabel("catalog:" + catalog.getId() + ":page:" + (mPager.getCurrentItem() + 1))
            .build()
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The service is only set in onViewCreated, so it can still be null here.
        if (mCoordinatesService != null) {
            mCoordinatesService.removeLocationListener(this);
        }
        // With the adapter cleared, a fetch that ends after this point sees null in success and
        // skips the page and panel updates.
        mAdapter = null;
        mPager = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_catalog_detail, menu);
        mFavoriteMenu = menu.findItem(R.id.menu_fragment_catalog_detail_favorite);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unknown ids return false so the activity or other fragments can handle them.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_fragment_catalog_detail_related_catalogs:
                toggleRelatedCatalogs();
                break;
            case R.id.menu_fragment_catalog_detail_catalog_thumbnails:
                togglePageThumbnails();
                break;
            case R.id.menu_fragment_catalog_detail_shops:
                toggleShops();
                break;
            case R.id.menu_fragment_catalog_detail_favorite:
                toggleFavorite();
                break;
            case R.id.menu_fragment_catalog_detail_share:
                share();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Each show method hides the other two panels, so after any show only that panel is visible;
     * hide methods touch only their own panel.
     */
    public void showRelatedCatalogs() {
        getView().findViewById(R.id.fragment_catalog_detail_related_catalogs).setVisibility(View.VISIBLE);
        hidePageThumbnails();
        hideShops();
    }

    public void hideRelatedCatalogs() {
        getView().findViewById(R.id.fragment_catalog_detail_related_catalogs).setVisibility(View.GONE);
    }

    /**
     * Visible means hide; GONE or INVISIBLE both lead to show, which also closes the other panels.
     */
    public void toggleRelatedCatalogs() {
        View view = getView().findViewById(R.id.fragment_catalog_detail_related_catalogs);
        if (view.getVisibility() == View.VISIBLE) {
            hideRelatedCatalogs();
        } else {
            showRelatedCatalogs();
        }
    }

    public void showPageThumbnails() {
        getView().findViewById(R.id.fragment_catalog_detail_catalog_thumbnails).setVisibility(View.VISIBLE);
        hideRelatedCatalogs();
        hideShops();
    }

    public void hidePageThumbnails() {
        getView().findViewById(R.id.fragment_catalog_detail_catalog_thumbnails).setVisibility(View.GONE);
    }

    public void togglePageThumbnails() {
        View view = getView().findViewById(R.id.fragment_catalog_detail_catalog_thumbnails);
        if (view.getVisibility() == View.VISIBLE) {
            hidePageThumbnails();
        } else {
            showPageThumbnails();
        }
    }

    public void showShops() {
        getView().findViewById(R.id.fragment_catalog_detail_shops).setVisibility(View.VISIBLE);
        hideRelatedCatalogs();
        hidePageThumbnails();
    }

    public void hideShops() {
        getView().findViewById(R.id.fragment_catalog_detail_shops).setVisibility(View.GONE);
    }

    public void toggleShops() {
        View view = getView().findViewById(R.id.fragment_catalog_detail_shops);
        if (view.getVisibility() == View.VISIBLE) {
            hideShops();
        } else {
            showShops();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Refetches the whole catalog, which again replaces the adapter pages and all three panel
        // fragments.
        fetchCatalog();
    }

    @Override
    public void onFullScreenToggled(boolean isFullScreen) {
        View controlsContainer = getView().findViewById(R.id.fragment_catalog_detail_controls);
        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        // Outside full screen the controls get a bottom margin equal to the action bar height; in
        // full screen the margin is 0.
        int height = actionBar.getHeight();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) controlsContainer.getLayoutParams();
        params.bottomMargin = isFullScreen ? 0 : height;

        // Entering or leaving full screen closes every panel.
        hideShops();
        hidePageThumbnails();
        hideRelatedCatalogs();
    }

    /**
     * Uses mCatalog, so it does nothing before a successful fetch. The check and the change run in
     * one transaction, and the icon shows the new state.
     */
    private void toggleFavorite() {
        if (mCatalog == null) {
            return;
        }
        Realm realm = Realm.getInstance(getActivity());
        realm.beginTransaction();
        CatalogRealmModel catalog = realm.where(CatalogRealmModel.class)
                .equalTo("id", mCatalog.getId().longValue())
                .findFirst();
        // No row means not a favorite, so the catalog is copied into a new row; otherwise every
        // row with this id is deleted, duplicates included.
        if (catalog == null) {
            catalog = realm.createObject(CatalogRealmModel.class);
            catalog.from(mCatalog);
            mFavoriteMenu.setIcon(R.drawable.ic_action_star_selected);
        } else {
            realm.where(CatalogRealmModel.class)
                    .equalTo("id", mCatalog.getId().longValue())
                    .findAll()
                    .clear();
            mFavoriteMenu.setIcon(R.drawable.ic_action_star);
        }
        realm.commitTransaction();
        realm.close();
    }

    private void share() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positive shares the whole catalog, negative only the current page; dismissing
                // the dialog shares nothing.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        shareCatalog();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        sharePage();
                        break;
                }
            }
        };
        builder
                .setMessage(R.string.prompt_share_catalog)
                .setPositiveButton(R.string.btn_share_catalog, listener)
                .setNegativeButton(R.string.btn_share_page, listener)
                .create()
                .show();
    }

    private void sharePage() {
        // The pager position is used as the index into mCatalog's page list, the same list the
        // adapter was given in success.
        int currentIndex = mPager.getCurrentItem();
        ArrayList<PageApiModel> pages = (ArrayList<PageApiModel>) mCatalog.getPages();
        PageApiModel page = pages.get(currentIndex);

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The page image URL becomes the intent data; the text carries a link built from the
        // catalog's index URL.
        intent.setData(Uri.parse(page.getUrl()));

        String url = "http://www.catalog-site.example/catalogs.html?catalogurl=" + mCatalog.getIndex_url();
        String brand = mCatalog.getBrand().getTitle();

        // The subject uses the 1-based page number: pager item 4 gives page 5.
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.subject_share_page), brand, currentIndex + 1));
        intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.text_share_page), brand, mCatalog.getTitle(), url));
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getString(R.string.prompt_share_chooser)));
    }

    private void shareCatalog() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Same as sharePage, but with the cover image URL as data and a subject without a page
        // number.
        Uri uri = Uri.parse(mCatalog.getCover().getUrl());
        intent.setData(uri);

        String url = "http://www.catalog-site.example/catalogs.html?catalogurl=" + mCatalog.getIndex_url();
        String brand = mCatalog.getBrand().getTitle();

        intent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.subject_share_catalog), brand));
        intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.text_share_catalog), brand, mCatalog.getTitle(), url));
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getString(R.string.prompt_share_chooser)));
    }

    private void fetchCatalog() {
        CatalogApiModel catalog = (CatalogApiModel) getArguments().getSerializable(EXTRA_CATALOG);
        // The API gets the URL path without its leading slash: a path "/abc/xyz" is sent as
        // "abc/xyz".
        Uri uri = Uri.parse(catalog.getIndex_url());
        // A new client and callback are made per call, so several fetches can be in flight at
        // once, and each result is applied when it arrives.
        LifletApiClient client = new LifletApiClient(getActivity(), mCoordinatesService);
        client.catalogDetail(uri.getPath().substring(1), new CatalogDetailCallback());
    }

    @Override
    public void onZoom(float scale) {
        boolean interceptTouchEvents = false;
        // Below 1.02 the page counts as unzoomed and the pager takes touches so swipes change
        // page; above it, touches go to the zoomed image. Scale 1.0 gives true, 1.5 gives false.
        if (scale < 1.02) {
            interceptTouchEvents = true;
        }
        Log.d(CatalogDetailFragment.class.getSimpleName(), "onZoom called: " + scale + " " + interceptTouchEvents);
        mPager.setInterceptTouchEvents(interceptTouchEvents);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Sends one page-view event per selected page, with position + 1 as the page number.
        CatalogApiModel catalog = (CatalogApiModel) getArguments().getSerializable(EXTRA_CATALOG);
        Tracker tracker = ((LifletApp) getActivity().getApplication()).getTracker();
        tracker.send(new HitBuilders.EventBuilder()
            .setCategory("CatalogPage")
            .setAction("View")
            .setLabel("catalog:" + catalog.getId() + ":page:" + (position + 1))
            .build()
        );
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * One object per fetch serves three roles: it receives the API result, handles thumbnail
     * clicks, and handles the save-all-coupons dialog button; as an inner class it reads and
     * changes the fragment's fields.
     */
    private class CatalogDetailCallback implements Callback<ApiResponse<CatalogApiModel>>, AdapterView.OnItemClickListener, DialogInterface.OnClickListener {

        @Override
        public void success(ApiResponse<CatalogApiModel> catalogResponse, Response response) {
            Log.d(CatalogsFragment.class.getSimpleName(), "Success: " + String.valueOf(catalogResponse.getData()));
            // The view is gone when the answer arrives after onDestroyView; the checks below then
            // skip what needs it.
            if (getView() != null) {
                getView().findViewById(R.id.fragment_catalog_detail_loader).setVisibility(View.GONE);
            }
            mCatalog = catalogResponse.getData();

            // The pages list is changed in place below, and the same list goes to the adapter and
            // the thumbnails.
            ArrayList<PageApiModel> pages = (ArrayList<PageApiModel>) catalogResponse.getData().getPages();
            ArrayList<CouponApiModel> coupons = (ArrayList<CouponApiModel>) catalogResponse.getData().getCoupons().getList();

            // Each shop is given the catalog's brand before the shop list is handed to
            // ShopPagerFragment.
            for (ShopApiModel shop : mCatalog.getClosest_shops()) {
                shop.setBrand(mCatalog.getBrand());
            }

            // A null activity means the fragment is detached; then only mCatalog and the shop
            // brands have been updated.
            Activity activity = getActivity();
            if (activity != null) {
                // A null coupon list skips both the dialog and the coupon markers on the pages.
                if (coupons != null) {
                    Realm realm = Realm.getInstance(activity);
                    // One dialog at a time: a refetch while it is open adds none. Nor does a
                    // fetch that ends while the screen is paused, when its state may be saved.
                    boolean dialogShown = !isResumed() || getChildFragmentManager()
                            .findFragmentByTag(SaveAllCouponsDialogFragment.class.getSimpleName()) != null;
                    for (CouponApiModel coupon : coupons) {
                        // Show dialog only once
                        if (!dialogShown) {
                            // The dialog is shown for the first coupon that has no stored row;
                            // coupons already saved do not trigger it.
                            CouponRealmModel couponPersist = realm.where(CouponRealmModel.class)
                                    .equalTo("id", coupon.getId()).findFirst();
                            if (couponPersist == null) {
                                String tag = SaveAllCouponsDialogFragment.class.getSimpleName();
                                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                                // The dialog goes on the child back stack under the tag looked up
                                // above, which is how a later fetch finds it.
                                ft.addToBackStack(null);
                                SaveAllCouponsDialogFragment.newInstance(this).show(ft, tag);
                                dialogShown = true;
                            }
                        }

                        // Store information about the coupons inside the pages, so that
                        // we can show scissors if needed.
                        try {
                            // Coupon page numbers are 1-based: page 3 marks index 2, and page 0 or
                            // a page past the end throws and is caught.
                            pages.get(coupon.getPage() - 1).setCoupon(coupon);
                        } catch (IndexOutOfBoundsException e) {
                            // Coupons pointing outside the page list are ignored
                        }
                    }
                    realm.close();
                }

                // Null once onDestroyView has run, so nothing touches the removed views.
                if (mAdapter != null) {
                    mAdapter.updatePages(mCatalog.getBrand(), pages);
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();

                    ArrayList<CatalogApiModel> catalogs = (ArrayList<CatalogApiModel>) catalogResponse.getData().getSimilar();
                    RelatedCatalogsFragment relatedCatalogsFragment = RelatedCatalogsFragment.newInstance(catalogs);
                    ft.replace(R.id.fragment_catalog_detail_related_catalogs, relatedCatalogsFragment);

                    // This callback is the thumbnails' click listener, so tapping a thumbnail
                    // moves the pager through onItemClick.
                    CatalogThumbnailsFragment catalogThumbnailsFragment = CatalogThumbnailsFragment.newInstance(pages, this);
                    ft.replace(R.id.fragment_catalog_detail_catalog_thumbnails, catalogThumbnailsFragment);

                    ArrayList<ShopApiModel> shops = (ArrayList<ShopApiModel>) catalogResponse.getData().getClosest_shops();
                    ShopPagerFragment shopPagerFragment = ShopPagerFragment.newInstance(shops);
                    ft.replace(R.id.fragment_catalog_detail_shops, shopPagerFragment);

                    // One transaction swaps all three panels at once. A later fetch replaces them
                    // again, so a fetch that ends after the state was saved may lose this one.
                    ft.commitAllowingStateLoss();
                }

                // The favorite icon is set from Realm on every successful fetch.
                Realm realm = Realm.getInstance(getActivity());
                CatalogRealmModel catalog = realm.where(CatalogRealmModel.class)
                        .equalTo("id", mCatalog.getId().longValue())
                        .findFirst();
                if (catalog == null) {
                    mFavoriteMenu.setIcon(R.drawable.ic_action_star);
                } else {
                    mFavoriteMenu.setIcon(R.drawable.ic_action_star_selected);
                }
                realm.close();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            Log.d(CatalogDetailFragment.class.getSimpleName(), "Failure", error.getCause());
            // Without a view there is no loader or toast to show; mCatalog keeps its previous
            // value either way.
            if (getView() == null) {
                return;
            }
            View loader = getView().findViewById(R.id.fragment_catalog_detail_loader);
            loader.setVisibility(View.GONE);
            Toast.makeText(
                    getActivity(),
                    getString(R.string.error_could_not_load_catalogs),
                    Toast.LENGTH_LONG
            ).show();
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Thumbnail positions match pager indexes because both are built from the same pages
            // list.
            mPager.setCurrentItem(position);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The button index is not checked: any click saves every coupon of the current
            // mCatalog in one transaction.
            ArrayList<CouponApiModel> coupons = (ArrayList<CouponApiModel>) mCatalog.getCoupons().getList();
            Realm realm = Realm.getInstance(getActivity());
            realm.beginTransaction();

            for (CouponApiModel coupon : coupons) {
                try {
                    CouponRealmModel couponPersist = realm.where(CouponRealmModel.class)
                        .equalTo("id", coupon.getId()).findFirst();

                    BrandApiModel brand = mCatalog.getBrand();
                    // The page is looked up before a row is created, so an out-of-range coupon
                    // throws before it adds an empty row.
                    PageApiModel page = mCatalog.getPages().get(coupon.getPage() - 1);
                    // An existing row is updated in place, so saving twice does not add a second
                    // row for the same id.
                    if (couponPersist == null) {
                        couponPersist = realm.createObject(CouponRealmModel.class);
                    }
                    couponPersist.from(realm, brand, page, coupon);

                    int pageNum = coupon.getPage();
                    // Only page fragments the pager has already created are found; for them the
                    // scissors are hidden at once.
                    String tag = makeFragmentName(pageNum-1);
                    FragmentManager fm = CatalogDetailFragment.this.getChildFragmentManager();
                    CatalogPageFragment pageFragment = (CatalogPageFragment) fm.findFragmentByTag(tag);
                    if (pageFragment != null) {
                        pageFragment.hideScissors();
                    }
                } catch (IndexOutOfBoundsException e) {
                    // Coupons pointing outside the page list are skipped
                }
            }

            realm.commitTransaction();
            realm.close();
        }
    }
}
