/*
 * Stand-in for the Facebook SDK (a service; not rebuilt here): initializing it does nothing.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
