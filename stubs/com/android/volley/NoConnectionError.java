// Stand-in for Volley's NoConnectionError (and TimeoutError): no response came (unknown host, refused, timeout);
// the IOException is the cause and the response field is null.
package com.android.volley;

/**
 * Volley's NoConnectionError extends NetworkError rather than VolleyError directly.
 */
public class NoConnectionError extends VolleyError {
    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
