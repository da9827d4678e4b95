// Stand-in for Volley's StringRequest: a request whose answer, parsed by the subclass, is handed to a listener.
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.u;
import com.android.volley.v;

public abstract class x extends Request {
    private final v listener;

    public x(int method, String url, v listener, u errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected void deliver(Object result) {
        if (listener != null) {
            listener.a(result);
        }
    }
}
