// Stand-in for Volley's Request: what the queue s sends and how it parses and delivers the answer.
package com.android.volley;

import java.util.Collections;
import java.util.Map;

public abstract class Request {
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    final int method;
    final String url;
    private final u errorListener;
    /** Retry policy; its timeout bounds connect and read (2500 ms when unset). */
    public f j;

    protected Request(int method, String url, u errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    /** Request headers. */
    public Map<String, String> a() {
        return Collections.emptyMap();
    }

    /** Form params sent as the body of a POST; null for none. */
    protected Map<String, String> c() {
        return null;
    }

    /** Parses a 2xx answer; called on the worker thread. */
    public abstract t a(m response);

    /** Hands the parsed result on; called on the main thread. */
    protected abstract void deliver(Object result);

    void deliverError(aa error) {
        if (errorListener != null) {
            errorListener.a(error);
        }
    }
}
