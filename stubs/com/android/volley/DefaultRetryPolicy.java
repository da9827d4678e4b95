// Stand-in for Volley's DefaultRetryPolicy: only the timeout is used. The caller (ApiRequestTask) re-sends
// failed requests itself, so the queue makes one attempt and ignores the retry count and backoff.
package com.android.volley;

public class DefaultRetryPolicy {
    /** Connect and read timeout in milliseconds. */
    final int timeoutMs;

    /**
     * Volley retries maxRetries times, scaling the timeout by backoff.
     */
    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoff) {
        this.timeoutMs = timeoutMs;
    }
}
