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
    public final void onResponse(Object obj) {
        String str = (String) obj;
        try {
            ServerMessage fromJson = ServerMessage.fromJson(new JSONObject(str).getJSONObject("data"));
            Prefs.putString("fun_fact", fromJson.toString());
            this.listener.onResponse((Object) fromJson);
        } catch (JSONException e) {
            this.listener.onResponse(null);
        }
    }
}
