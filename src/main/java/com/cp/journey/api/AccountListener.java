package com.cp.journey.api;

import com.android.volley.v;
import com.cp.journey.model.MissionHistory;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountListener implements v {
    final v listener;

    public AccountListener(v listener) {
        this.listener = listener;
    }

    @Override
    public final void a(Object obj) {
        String str = (String) obj;
        try {
            this.listener.a((Object) MissionHistory.fromJson(new JSONObject(str).getJSONObject("data")));
        } catch (JSONException e) {
            this.listener.a(null);
        }
    }
}
