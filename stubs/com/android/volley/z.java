// Stand-in for Volley's TimeoutError / NoConnectionError: no response came (unknown host, refused, timeout);
// the IOException is the cause and the response field is null.
package com.android.volley;

public class z extends aa {
    public z(Throwable cause) {
        super(cause);
    }
}
