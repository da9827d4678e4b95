// Stand-in for Volley's Request: what the RequestQueue sends and how it parses and delivers the answer.
package com.android.volley;

import java.util.Collections;
import java.util.Map;

public abstract class Request {
    /**
     * Only GET and POST here; Volley's Method also has PUT, DELETE and others.
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    final int method;
    final String url;
    private final Response.ErrorListener errorListener;
    /** Retry policy; its timeout bounds connect and read (2500 ms when unset). */
    DefaultRetryPolicy retryPolicy;

    protected Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public Request setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /** Request headers. */
    public Map<String, String> getHeaders() {
        // Volley declares getHeaders and getParams to throw AuthFailureError; these don't, so
        // overrides here can't.
        return Collections.emptyMap();
    }

    /** Form params sent as the body of a POST; null for none. */
    protected Map<String, String> getParams() {
        return null;
    }

    /** Parses a 2xx answer; called on the worker thread. */
    public abstract Response parseNetworkResponse(NetworkResponse response);

    /** Hands the parsed result on; called on the main thread. */
    protected abstract void deliverResponse(Object result);

    void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
