/*
 * String request that always decodes the body as UTF-8, unlike StringRequest, which uses the
 * charset declared in the response headers. If UTF-8 is unsupported it falls back to the platform
 * default. Cache metadata still comes from the response headers.
 */
package com.cp.journey.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

public class TextRequest extends StringRequest {
    private final Response.Listener listener;
    private final Response.ErrorListener errorListener;

    public TextRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    public final Response parseNetworkResponse(NetworkResponse response) {
        String str;
        try {
            str = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            str = new String(response.data);
        }
        return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
    }
}
