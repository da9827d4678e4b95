package com.cp.journey.api;

import com.android.volley.Response;
import com.cp.journey.model.DailyPlan;

import org.json.JSONException;
import org.json.JSONObject;

public final class NutritionListener implements Response.Listener {
    final Response.Listener listener;

    public NutritionListener(Response.Listener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResponse(Object obj) {
        String str = (String) obj;
        if (str != null) {
            try {
                this.listener.onResponse((Object) DailyPlan.fromJson(new JSONObject(str)));
            } catch (JSONException e) {
                e.printStackTrace();
                this.listener.onResponse(null);
            }
        }
    }
}
