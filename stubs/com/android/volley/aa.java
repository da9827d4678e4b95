// Stand-in for Volley's VolleyError: a failed request; the kinds are a, y and z.
package com.android.volley;

public class aa extends Exception {
    /** The server's answer, or null when none came. */
    public final m a;

    aa(m response) {
        super("HTTP " + response.a);
        this.a = response;
    }

    aa(Throwable cause) {
        super(cause);
        this.a = null;
    }
}
