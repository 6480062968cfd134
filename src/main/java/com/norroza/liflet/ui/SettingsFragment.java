/*
 * Builds the settings screen from an XML preference resource and routes taps on its entries by
 * key. onCreate loads the entries and fills the version entry's summary. onPreferenceTreeClick
 * compares the tapped key case-insensitively against the known keys and starts the matching
 * activity or intent; contact and help return false, while location, terms, about, share and any
 * other key return the superclass result. getVersion supplies the version name to both the version
 * summary and the support mail body.
 */
package com.norroza.liflet.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.norroza.liflet.R;
import com.github.machinarius.preferencefragment.PreferenceFragment;

public class SettingsFragment extends PreferenceFragment {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * These keys must match the keys declared in the preference XML loaded in onCreate, or taps
     * fall through to the default branch.
     */
    private static final String PREFERENCE_LOCATION = "pref_liflet_location";
    private static final String PREFERENCE_RATE = "pref_liflet_rate";
    private static final String PREFERENCE_HELP = "pref_liflet_help";
    private static final String PREFERENCE_CONTACT = "pref_liflet_contact";
    private static final String PREFERENCE_TERMS_CONDITIONS = "pref_liflet_terms_conditions";
    private static final String PREFERENCE_ABOUT = "pref_liflet_about";
    private static final String PREFERENCE_SHARE = "pref_liflet_share";
    private static final String PREFERENCE_VERSION = "pref_liflet_version";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Load the preferences from the XML resource
        addPreferencesFromResource(R.xml.pref_liflet);

        // The entry must exist in the loaded XML, since the result is used without a null check.
        Preference version = findPreference(PREFERENCE_VERSION);
        version.setSummary(getVersion());
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        boolean result;
        Log.d(SettingsFragment.class.getSimpleName(), "Tree Click: " + preference.getKey());

        // Matching ignores case, so a key differing only in letter case still routes here.
        if (preference.getKey().equalsIgnoreCase(PREFERENCE_CONTACT)) {
            contact();
            result = false;
        } else if (preference.getKey().equalsIgnoreCase(PREFERENCE_HELP)) {
            openHelp();
            result = false;
        } else if (preference.getKey().equalsIgnoreCase(PREFERENCE_LOCATION)) {
            openLocationChooser();
            result = super.onPreferenceTreeClick(preferenceScreen, preference);
        }  else if (preference.getKey().equalsIgnoreCase(PREFERENCE_TERMS_CONDITIONS)) {
            openTerms();
            result = super.onPreferenceTreeClick(preferenceScreen, preference);
        } else if (preference.getKey().equalsIgnoreCase(PREFERENCE_ABOUT)) {
            openAbout();
            result = super.onPreferenceTreeClick(preferenceScreen, preference);
        }else if (preference.getKey().equalsIgnoreCase(PREFERENCE_SHARE)) {
            share();
            result = super.onPreferenceTreeClick(preferenceScreen, preference);
        } else {
            result = super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        return result;
    }

    private void openLocationChooser() {
        // Show location preference activity
        Intent intent = new Intent(getActivity(), LocationPreferenceActivity.class);
        startActivity(intent);
    }

    private void openHelp() {
        // Show helpers activity
        Intent intent = new Intent(getActivity(), HelpersActivity.class);
        startActivity(intent);
    }

    private void openTerms() {
        // Show terms activity
        Intent intent = new Intent(getActivity(), TermsActivity.class);
        startActivity(intent);
    }

    private void openPrivacy() {
        // Show privacy activity
        Intent intent = new Intent(getActivity(), PrivacyActivity.class);
        startActivity(intent);
    }

    private void openAbout() {
        // Show about activity
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);
    }

    private void contact() {
        // Intent to SEND information
        Intent intent = new Intent(Intent.ACTION_SEND);

        // Setting text/html together with both EXTRA_HTML_TEXT and EXTRA_TEXT lets the receiving
        // app use whichever body format it handles.
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "support@app-support.example" });
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));


        // Request information
        String body = "\n\n===\nLiflet for Android\n" + getVersion() + "\n===";
        // The body starts with blank lines for the user's message, followed by a separator block
        // holding the app name and the version from getVersion.
        intent.putExtra(Intent.EXTRA_HTML_TEXT, body);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        // FLAG_ACTIVITY_NEW_TASK starts the chosen mail app in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // createChooser makes the system show the app picker even when a default handler exists.
        startActivity(Intent.createChooser(intent, getString(R.string.choose_app_send)));

    }

    private void share() {
        String packageName = getActivity().getPackageName();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text ends with the store listing address built from this app's package name,
        // so it follows whatever package is installed.
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.text_share_app) + " https://play.google.com/store/apps/details?id="
                        + packageName);
        sendIntent.setType("text/plain");
        // Started directly without createChooser, unlike contact, so the system's normal handling
        // of ACTION_SEND applies.
        startActivity(sendIntent);
    }

    /**
     * Asks the package manager for this package with flags 0, meaning no extra data, and returns
     * its versionName; if NameNotFoundException is thrown the empty string is returned.
     */
    private String getVersion() {
        String versionName = "";
        try {
            Activity activity = getActivity();
            PackageManager pm = activity.getPackageManager();
            String packageName = activity.getPackageName();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore exception
        }
        return versionName;
    }

}
