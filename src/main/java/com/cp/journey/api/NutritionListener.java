/*
 * Parses the entire response object, not a "data" member, into a DailyPlan for the wrapped
 * listener. A null response calls no listener at all. A parse error is printed and reported as
 * null.
 */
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
    public final void onResponse(Object response) {
        String json = (String) response;
        if (json != null) {
            try {
                this.listener.onResponse(DailyPlan.fromJson(new JSONObject(json)));
            } catch (JSONException e) {
                e.printStackTrace();
                this.listener.onResponse(null);
            }
        }
    }
}
