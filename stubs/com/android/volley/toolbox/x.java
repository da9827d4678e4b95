// Stand-in for Volley's StringRequest: a request whose answer is parsed as UTF-8 text and handed to a listener.
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.m;
import com.android.volley.t;
import com.android.volley.u;
import com.android.volley.v;

import java.nio.charset.StandardCharsets;

public class x extends Request {
    private final v listener;

    public x(int method, String url, v listener, u errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public t a(m response) {
        return t.a(new String(response.b, StandardCharsets.UTF_8), h.a(response));
    }

    @Override
    protected void deliver(Object result) {
        if (listener != null) {
            listener.a(result);
        }
    }
}
