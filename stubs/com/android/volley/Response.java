// Stand-in for Volley's Response: a parsed result.
package com.android.volley;

public class Response {
    public final Object result;

    private Response(Object result) {
        this.result = result;
    }

    /**
     * Volley keeps the entry as cacheEntry; this drops it.
     */
    public static Response success(Object result, Cache.Entry entry) {
        return new Response(result);
    }

    // Stand-in for Volley's Response.Listener: receives the parsed result of a request on the main thread.
    public interface Listener {
        void onResponse(Object response);
    }

    // Stand-in for Volley's Response.ErrorListener: receives the failure of a request on the main thread.
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
