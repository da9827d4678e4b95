package com.cp.journey.api;

import com.android.volley.Response;
import com.cp.journey.model.Mission;

import org.json.JSONException;
import org.json.JSONObject;

public final class MissionListener implements Response.Listener {
    final Response.Listener listener;

    public MissionListener(Response.Listener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResponse(Object obj) {
        String str = (String) obj;
        try {
            this.listener.onResponse((Object) Mission.fromJson(new JSONObject(str).getJSONObject("data")));
        } catch (JSONException e) {
            this.listener.onResponse(null);
        }
    }
}
