// Stand-in for Google Play services' cloud messaging client (GoogleCloudMessaging): registration makes the
// registration id here (sender ids and a random UUID); no push service is reached.
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static final GoogleCloudMessaging INSTANCE = new GoogleCloudMessaging();

    public static GoogleCloudMessaging getInstance(Context context) {
        return INSTANCE;
    }

    /** Registers with the senders; returns the registration id. */
    public String register(String... senderIds) throws IOException {
        // Never fails here; the library's register goes to the network and can throw IOException.
        return TextUtils.join(",", senderIds) + ":" + UUID.randomUUID();
    }
}
