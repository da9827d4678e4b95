package com.cp.journey.api;

import com.android.volley.v;
import com.cp.journey.model.Mission;

import org.json.JSONException;
import org.json.JSONObject;

public final class MissionListener implements v {
    final v listener;

    public MissionListener(v listener) {
        this.listener = listener;
    }

    @Override
    public final void a(Object obj) {
        String str = (String) obj;
        try {
            this.listener.a((Object) Mission.fromJson(new JSONObject(str).getJSONObject("data")));
        } catch (JSONException e) {
            this.listener.a(null);
        }
    }
}
