package com.cp.journey.api;

import com.android.volley.Response;
import com.cp.journey.model.MissionHistory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JSON string response into a MissionHistory built from its "data" object. Parse failures,
 * including a "network_error" body, reach the wrapped listener as null.
 */
public final class UserListener implements Response.Listener {
    final Response.Listener listener;

    public UserListener(Response.Listener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResponse(Object response) {
        String json = (String) response;
        try {
            this.listener.onResponse(MissionHistory.fromJson(new JSONObject(json).getJSONObject("data")));
        } catch (JSONException e) {
            this.listener.onResponse(null);
        }
    }
}
