/*
 * Parses the "data" object of a JSON response into a ServerMessage and saves its string form under
 * "fun_fact" before handing it on. It stores first so the saved copy is current when the listener
 * runs. On a parse error nothing is saved and the listener gets null.
 */
package com.cp.journey.api;

import com.android.volley.Response;
import com.cp.journey.model.ServerMessage;
import com.cp.journey.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public final class FunFactListener implements Response.Listener {
    final Response.Listener listener;

    public FunFactListener(Response.Listener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResponse(Object response) {
        String json = (String) response;
        try {
            ServerMessage fromJson = ServerMessage.fromJson(new JSONObject(json).getJSONObject("data"));
            Prefs.putString("fun_fact", fromJson.toString());
            this.listener.onResponse(fromJson);
        } catch (JSONException e) {
            this.listener.onResponse(null);
        }
    }
}
