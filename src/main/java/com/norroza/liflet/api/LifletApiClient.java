/*
 * Wraps a Retrofit REST adapter whose endpoint comes from a string resource, and exposes
 * asynchronous calls for catalogs, shops, categories, regions and a consumer update. The client
 * registers itself as the adapter's request interceptor, so every request carries headers for the
 * current location, the screen size class, the device model and the Android ID. The index methods
 * only forward to Retrofit proxies. consumerUpdate builds a nested object from device data and
 * locally stored catalog ids, serializes it with Gson and posts it as a form field.
 */
package com.norroza.liflet.api;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

import com.norroza.liflet.CoordinatesService;
import com.norroza.liflet.R;
import com.norroza.liflet.api.models.ApiListResponse;
import com.norroza.liflet.api.models.ApiResponse;
import com.norroza.liflet.api.models.CatalogApiModel;
import com.norroza.liflet.api.models.CategoryApiModel;
import com.norroza.liflet.api.models.LocationApiModel;
import com.norroza.liflet.api.models.ShopApiModel;
import com.norroza.liflet.db.models.CatalogRealmModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.EncodedPath;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

public class LifletApiClient implements RequestInterceptor {

    private final CatalogsApi mCatalogsApi;
    private final ShopsApi mShopsApi;
    private final CategoriesApi mCategoriesApi;
    private final RegionsApi mRegionsApi;
    private final ConsumerApi mConsumerApi;
    private final CoordinatesService mCoordinatesService;

    private final Context mContext;

    /**
     * Proxies only send requests when their methods are called, so mCoordinatesService is already
     * set by the time intercept first reads it.
     */
    public LifletApiClient(Context context, CoordinatesService coordinatesService) {
        this.mContext = context;
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(context.getResources().getString(R.string.liflet_api_host))
                .setRequestInterceptor(this)
                .build();
        mCatalogsApi = restAdapter.create(CatalogsApi.class);
        mShopsApi = restAdapter.create(ShopsApi.class);
        mCategoriesApi = restAdapter.create(CategoriesApi.class);
        mRegionsApi = restAdapter.create(RegionsApi.class);
        mConsumerApi = restAdapter.create(ConsumerApi.class);
        mCoordinatesService = coordinatesService;
    }

    public void catalogsIndex(Callback<ApiListResponse<CatalogApiModel>> callback) {
        mCatalogsApi.catalogsIndex(callback);
    }

    public void catalogDetail(String catalogId, Callback<ApiResponse<CatalogApiModel>> callback) {
        mCatalogsApi.catalogDetail(catalogId, callback);
    }

    public void shopsIndex(Callback<ApiListResponse<ShopApiModel>> callback) {
        mShopsApi.shopsIndex(callback);
    }

    public void categoriesIndex(Callback<ApiListResponse<CategoryApiModel>> callback) {
        mCategoriesApi.categoriesIndex(callback);
    }

    @Override
    public void intercept(RequestFacade requestFacade) {
        Location location = mCoordinatesService.getLocation();
        requestFacade.addHeader("X-liflet-lon-lat", location == null ? "none" : String.format(Locale.US, "%f,%f", location.getLongitude(), location.getLatitude()));
        requestFacade.addHeader("X-liflet-device", isTablet() ? "AndroidTablet" : "AndroidPhone");
        requestFacade.addHeader("X-liflet-model", getModel());
        requestFacade.addHeader("X-liflet-user", getUniqueId());
    }

    public void regionsIndex(Callback<ApiListResponse<LocationApiModel>> callback) {
        mRegionsApi.regionsIndex(callback);
    }

    /**
     * Both callbacks are empty, so the caller learns nothing about the outcome, and the method
     * returns before the request completes.
     */
    public void consumerUpdate(String deviceToken) {
        ConsumerData consumerData = new ConsumerData();
        consumerData.initialize(deviceToken);
        // serializeNulls keeps keys with null values, such as lat and lon when no location is
        // known, instead of dropping them.
        Gson gson = new GsonBuilder().serializeNulls().create();
        mConsumerApi.consumerUpdate(getUniqueId(), gson.toJson(consumerData, ConsumerData.class), new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Gson writes these field names as JSON keys, so renaming a field changes the payload the
     * server receives.
     */
    private class ConsumerData {
        private DeviceInfo deviceInfo;
        private UserInfo userInfo;

        private void initialize(String deviceToken) {
            userInfo = new UserInfo();
            userInfo.initialize();
            deviceInfo = new DeviceInfo();
            deviceInfo.initialize(deviceToken);
        }
    }

    private class DeviceInfo {
        private String modelFamily;
        private String model;
        private String systemVersion;
        private String deviceToken;
        private String systemName;

        public void initialize(String deviceToken) {
            this.modelFamily = isTablet() ? "AndroidTablet" : "AndroidPhone";
            this.model = getModel();
            this.systemVersion = Build.VERSION.RELEASE;
            // A null token is sent as an empty string, unlike the location, which stays null.
            this.deviceToken = deviceToken == null ? "" : deviceToken;
            this.systemName = "Android";
        }
    }

    private class UserInfo {
        private SelectedLocation selectedLocation;
        private List<Long> favIDs;

        /**
         * Every CatalogRealmModel stored in the local Realm counts, with no filter. The instance
         * is obtained and closed on the calling thread within this method.
         */
        private void initialize() {
            selectedLocation = new SelectedLocation(mCoordinatesService.getLocation());
            favIDs = new ArrayList<>();
            Realm realm = Realm.getInstance(mContext);
            RealmResults<CatalogRealmModel> favCatalogs = realm.where(CatalogRealmModel.class).findAll();
            for (CatalogRealmModel catalog : favCatalogs) {
                favIDs.add(catalog.getId());
            }
            realm.close();
        }
    }

    private class SelectedLocation {
        private Double lat;
        private Double lon;

        public SelectedLocation(Location location) {
            if (location != null){
                lat = location.getLatitude();
                lon = location.getLongitude();
            }
        }
    }

    /**
     * Keeps only the size bits of screenLayout; LARGE and XLARGE count as tablet, SMALL and NORMAL
     * as phone.
     */
    private boolean isTablet() {
        return (mContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Avoids naming the maker twice: maker "acme" with model "X1" gives "Acme X1", while model
     * "acme X1" already starts with the maker and also gives "Acme X1". The prefix test is
     * case-sensitive.
     */
    private String getModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Sent both as the X-liflet-user header and as the identifier form field, so both carry the
     * same value.
     */
    private String getUniqueId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Only the first character changes; null or empty input gives an empty string.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Each method returns void and takes a trailing Callback, so Retrofit runs it asynchronously
     * and delivers the result or error through that callback.
     */
    public interface CatalogsApi {
        @GET("/catalogs/index/")
        void catalogsIndex(Callback<ApiListResponse<CatalogApiModel>> catalogsCallback);

        @GET("/{path}")
        void catalogDetail(@EncodedPath("path") String catalogId, Callback<ApiResponse<CatalogApiModel>> catalogsCallback);
    }

    public interface ShopsApi {
        @GET("/shops/all/")
        void shopsIndex(Callback<ApiListResponse<ShopApiModel>> shopsCallback);
    }

    public interface CategoriesApi {
        @GET("/categories/")
        void categoriesIndex(Callback<ApiListResponse<CategoryApiModel>> categoriesCallback);
    }

    public interface RegionsApi {
        @GET("/misc/regions/")
        void regionsIndex(Callback<ApiListResponse<LocationApiModel>> regionsCallback);
    }

    /**
     * Sent as form-url-encoded fields; json_data holds the Gson string built in consumerUpdate.
     */
    public interface ConsumerApi {
        @FormUrlEncoded
        @POST("/consumer/update/")
        void consumerUpdate(@Field("identifier") String identifier, @Field("json_data") String jsonData, Callback<Void> consumerCallback);
    }

}
