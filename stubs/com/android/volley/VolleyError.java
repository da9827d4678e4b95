// Stand-in for Volley's VolleyError: a failed request; the kinds are AuthFailureError, ServerError and NoConnectionError.
package com.android.volley;

public class VolleyError extends Exception {
    /** The server's answer, or null when none came. */
    public final NetworkResponse networkResponse;

    VolleyError(NetworkResponse response) {
        // Volley leaves this message null.
        super("HTTP " + response.statusCode);
        this.networkResponse = response;
    }

    VolleyError(Throwable cause) {
        super(cause);
        this.networkResponse = null;
    }
}
