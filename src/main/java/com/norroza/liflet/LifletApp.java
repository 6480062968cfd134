/*
 * Sets up process-wide services when the app starts and keeps the shared location service and
 * analytics tracker. onCreate configures Picasso, starts a Mint session, creates the
 * CoordinatesService (which begins connecting at once) and initializes the Facebook SDK. The push
 * registration id is cached in a private preferences file together with the app versionCode. When
 * no id is cached or the version differs, a background task registers with GCM and stores the new
 * id and version.
 */
package com.norroza.liflet;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class LifletApp extends Application {

    /**
     * Keys within the preferences file returned by getGCMPreferences.
     */
    private static final String PROPERTY_REG_ID = "reg_id";
    private static final String PROPERTY_APP_VERSION = "app_version";

    private GoogleAnalytics mAnalytics;
    private Tracker mTracker;
    private CoordinatesService mCoordinatesService;

    /**
     * Reads the installed versionCode; failing to find the app's own package is treated as
     * unrecoverable and rethrown unchecked.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Picasso.with(this).setIndicatorsEnabled(false);
        Picasso.with(this).setLoggingEnabled(false);
        String mintApiKey = getString(R.string.api_key_mint);
        Mint.initAndStartSession(this, mintApiKey);
        mCoordinatesService = new CoordinatesService(this);
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String regid = getRegistrationId(this);
        // An empty id means none is cached or it was cached under another app version, so
        // registration runs again on a background task because GCM registration blocks on the
        // network.
        if (regid.isEmpty()) {
            registerInBackground(gcm);
        }
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    /**
     * The context is used only for the version lookup. Returns "" when no id is stored or the
     * stored version differs from the installed one; for example, an id saved under versionCode 12
     * is rejected after an update to 13.
     */
    public String getRegistrationId(Context context) {
        SharedPreferences pref = getGCMPreferences();
        String registrationId = pref.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.d(LifletApp.class.getSimpleName(), "Registration not found.");
            return "";
        }
        // Defaulting to MIN_VALUE makes an id stored without a version fail the version check.
        int registeredVersion = pref.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.d(LifletApp.class.getSimpleName(), "App version changed.");
            return "";
        }
        return registrationId;
    }

    private SharedPreferences getGCMPreferences() {
        // A file separate from the default preferences, named from this class name plus ".gcm".
        return getSharedPreferences(LifletApp.class.getSimpleName() + ".gcm", Context.MODE_PRIVATE);
    }


    private void registerInBackground(GoogleCloudMessaging gcm) {
        new GcmAsyncTask(this, gcm).execute();
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public CoordinatesService getCoordinatesService() {
        return mCoordinatesService;
    }

    /**
     * Synchronized so that concurrent first calls build only one tracker from the XML
     * configuration, with advertising-id collection turned on.
     */
    public synchronized Tracker getTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.google_analytics_tracker);
            mTracker.enableAdvertisingIdCollection(true);
        }
        return mTracker;
    }

    /**
     * Declared as an inner class rather than static so it can reach getGCMPreferences on the
     * owning application.
     */
    private class GcmAsyncTask extends AsyncTask<Void, Void, Void> {

        private final Context context;
        private final GoogleCloudMessaging gcm;

        public GcmAsyncTask(Context context, GoogleCloudMessaging gcm) {
            this.context = context;
            this.gcm = gcm;
        }

        @Override
        protected Void doInBackground(Void... objects) {
            try {
                // This call blocks, which is why it runs in doInBackground.
                String regId = gcm.register(context.getString(R.string.gcm_sender_id));
                storeRegistrationId(context, regId);
            } catch (IOException e) {
                Mint.logException(e);
                Log.e(GcmAsyncTask.class.getSimpleName(), "GCM Registration exception", e);
            }
            return null;
        }

        private void storeRegistrationId(Context context, String regId) {
            final SharedPreferences prefs = getGCMPreferences();
            int appVersion = getAppVersion(context);
            Log.d(LifletApp.class.getSimpleName(), "Saving regId on app version " + appVersion);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PROPERTY_REG_ID, regId);
            editor.putInt(PROPERTY_APP_VERSION, appVersion);
            // commit writes synchronously, which is acceptable here because this runs on the
            // background thread.
            editor.commit();
        }
    }
}
