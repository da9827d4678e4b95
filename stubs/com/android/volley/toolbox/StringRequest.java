// Stand-in for Volley's StringRequest: a request whose answer, parsed by the subclass, is handed to a listener.
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * Volley's StringRequest is concrete and decodes the body to a String.
 */
public abstract class StringRequest extends Request {
    private final Response.Listener listener;

    public StringRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(Object result) {
        if (listener != null) {
            listener.onResponse(result);
        }
    }
}
