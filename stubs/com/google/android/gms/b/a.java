// Stand-in for Google Play services' cloud messaging client (GoogleCloudMessaging): registration makes the
// registration id here (sender ids and a random UUID); no push service is reached.
package com.google.android.gms.b;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class a {
    private static final a INSTANCE = new a();

    public static a a(Context context) {
        return INSTANCE;
    }

    /** Registers with the senders; returns the registration id. */
    public String a(String... senderIds) throws IOException {
        return TextUtils.join(",", senderIds) + ":" + UUID.randomUUID();
    }
}
