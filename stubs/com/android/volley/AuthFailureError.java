// Stand-in for Volley's AuthFailureError: the server rejected the credentials (401 or 403); carries the response.
package com.android.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
