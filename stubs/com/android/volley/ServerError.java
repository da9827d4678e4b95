// Stand-in for Volley's ServerError: the server answered with an error status other than 401/403; carries the response.
package com.android.volley;

public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }
}
