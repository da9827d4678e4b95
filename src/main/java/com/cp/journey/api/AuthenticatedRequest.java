/*
 * Volley string request whose headers and form params come from its ApiRequestTask. An
 * Authorization header is added only when an access key is stored and the task requires auth. A
 * User-Agent header is always sent.
 */
package com.cp.journey.api;

import android.text.TextUtils;

import com.android.volley.Response;
import com.cp.journey.util.Prefs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class AuthenticatedRequest extends TextRequest {
    final ApiRequestTask task;

    AuthenticatedRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener, ApiRequestTask apiRequestTask) {
        super(method, url, listener, errorListener);
        this.task = apiRequestTask;
    }

    @Override
    public final Map getHeaders() {
        Map hashMap = new HashMap();
        if (ApiClient.hasAccessKey() && this.task.requiresAuth) {
            // The access token is an MD5 of user id, access key and the current timestamp in seconds.
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String token = ApiClient.md5(Prefs.getString("user_id") + Prefs.getString("access_key") + timestamp);
            Object[] objArr = new Object[4];
            objArr[0] = Prefs.getString("user_id");
            objArr[1] = token;
            objArr[2] = timestamp;
            // The device id is read from the in-memory Prefs.cachedValue, then from the stored
            // "uuid". Only when both are empty is a random UUID generated and persisted, so it
            // stays the same across requests and restarts.
            if (TextUtils.isEmpty(Prefs.cachedValue)) {
                Prefs.cachedValue = Prefs.getString("uuid");
            }
            if (TextUtils.isEmpty(Prefs.cachedValue)) {
                Prefs.cachedValue = UUID.randomUUID().toString();
                Prefs.putString("uuid", Prefs.cachedValue);
            }
            objArr[3] = Prefs.cachedValue;
            hashMap.put("Authorization", String.format("user_id=\"%s\",access_token=\"%s\",timestamp=\"%s\",device_id=\"%s\"", objArr));
        }
        hashMap.put("User-Agent", "\"(Android)\"");
        return hashMap;
    }

    @Override
    protected final Map getParams() {
        // The task's map is used as the form body; null means Volley sends no body.
        return this.task.params;
    }
}
