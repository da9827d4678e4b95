/*
 * On any successful response, clears the stored user data and then reports true to the optional
 * listener. Failed requests never reach this class.
 */
package com.cp.journey.api;

import com.android.volley.Response;
import com.cp.journey.util.Prefs;

public final class LogoutListener implements Response.Listener {
    final Response.Listener listener;

    public LogoutListener(Response.Listener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResponse(Object response) {
        Prefs.clearUserData();
        if (this.listener != null) {
            this.listener.onResponse(true);
        }
    }
}
