// Stand-in for Volley's RequestQueue: runs each request over java.net on a small pool of worker threads
// (one attempt, no cache) and delivers the parsed result or the error on the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService workers = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "volley-worker");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volley's RequestQueue takes a Cache and a Network and needs start(); this one needs neither.
     */
    public RequestQueue() {
    }

    public void add(final Request request) {
        workers.execute(() -> {
            try {
                final Response parsed = request.parseNetworkResponse(perform(request));
                mainHandler.post(() -> request.deliverResponse(parsed.result));
            } catch (final VolleyError error) {
                mainHandler.post(() -> request.deliverError(error));
            }
        });
    }

    private static NetworkResponse perform(Request request) throws VolleyError {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            int timeout = request.retryPolicy != null ? request.retryPolicy.timeoutMs : 2500;
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.method == Request.Method.POST) {
                byte[] body = formBody(request.getParams());
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            NetworkResponse response = new NetworkResponse(status, read(status >= 400 ? connection.getErrorStream() : connection.getInputStream()));
            if (status >= 200 && status < 300) {
                return response;
            }
            throw status == 401 || status == 403 ? new AuthFailureError(response) : new ServerError(response);
        } catch (IOException e) {
            // Timeouts land here too, after the one attempt; Volley first retries per the policy,
            // then gives TimeoutError.
            throw new NoConnectionError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] formBody(Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // A null value is sent as empty here; Volley fails on it.
                String value = param.getValue() == null ? "" : param.getValue();
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return body.toString().getBytes("UTF-8");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
            }
        }
        return bytes.toByteArray();
    }
}
