package com.cp.journey.api;

import com.android.volley.v;
import com.cp.journey.model.ServerMessage;
import com.cp.journey.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public final class FunFactListener implements v {
    final v listener;

    public FunFactListener(v listener) {
        this.listener = listener;
    }

    @Override
    public final void a(Object obj) {
        String str = (String) obj;
        try {
            ServerMessage fromJson = ServerMessage.fromJson(new JSONObject(str).getJSONObject("data"));
            Prefs.putString("fun_fact", fromJson.toString());
            this.listener.a((Object) fromJson);
        } catch (JSONException e) {
            this.listener.a(null);
        }
    }
}
