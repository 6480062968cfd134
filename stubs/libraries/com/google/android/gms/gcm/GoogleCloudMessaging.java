/*
 * Stand-in for Google Cloud Messaging (Play services, not served for the JVM; there is no push
 * server): registering gives a new registration id made on the device. Messages arrive only as
 * broadcasts sent on the device itself.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        return senderIds[0] + ":" + UUID.randomUUID();
    }
}
