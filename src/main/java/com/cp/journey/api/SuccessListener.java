package com.cp.journey.api;

import com.android.volley.Response;

/**
 * Ignores the response body and always reports true to the wrapped listener.
 */
public final class SuccessListener implements Response.Listener {
    final Response.Listener listener;

    public SuccessListener(Response.Listener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResponse(Object response) {
        this.listener.onResponse(true);
    }
}
