// Stand-in for Volley's Response.Listener: receives the parsed result of a request on the main thread.
package com.android.volley;

public interface v {
    void a(Object response);
}
