// Stand-in for Volley's Response.ErrorListener: receives the failure of a request on the main thread.
package com.android.volley;

public interface u {
    void a(aa error);
}
