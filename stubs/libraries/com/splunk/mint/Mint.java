/*
 * Stand-in for Splunk Mint (a crash-reporting service; not rebuilt here): sessions are not
 * started and exceptions are only logged on the device.
 */
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public class Mint {

    public static void initAndStartSession(Context context, String apiKey) {
    }

    public static void logException(Exception exception) {
        Log.w("Mint", "Exception", exception);
    }
}
