// Stand-in for Google Play services' availability check (GooglePlayServicesUtil): no services to check here,
// so they are reported available; the error codes and dialog follow the library's meanings.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    /** 0 when the services are available. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    /** Whether the user can fix the error: services missing (1), out of date (2), disabled (3) or invalid (9). */
    public static boolean isUserRecoverableError(int resultCode) {
        return resultCode == 1 || resultCode == 2 || resultCode == 3 || resultCode == 9;
    }

    public static Dialog getErrorDialog(int resultCode, Activity activity) {
        // Only an OK button here; the library's dialog offers to install, update or enable the
        // services.
        return new AlertDialog.Builder(activity)
                .setMessage("Play services are not usable on this device (error " + resultCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
