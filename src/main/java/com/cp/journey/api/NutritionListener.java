package com.cp.journey.api;

import com.android.volley.v;
import com.cp.journey.model.DailyPlan;

import org.json.JSONException;
import org.json.JSONObject;

public final class NutritionListener implements v {
    final v listener;

    public NutritionListener(v listener) {
        this.listener = listener;
    }

    @Override
    public final void a(Object obj) {
        String str = (String) obj;
        if (str != null) {
            try {
                this.listener.a((Object) DailyPlan.fromJson(new JSONObject(str)));
            } catch (JSONException e) {
                e.printStackTrace();
                this.listener.a(null);
            }
        }
    }
}
