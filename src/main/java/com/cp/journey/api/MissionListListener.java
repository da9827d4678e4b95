/*
 * Turns a JSON string response into an ExerciseList built from its "data" array rather than an
 * object. Parse failures, including a "network_error" body, reach the wrapped listener as null.
 */
package com.cp.journey.api;

import com.android.volley.Response;
import com.cp.journey.model.ExerciseList;

import org.json.JSONException;
import org.json.JSONObject;

public final class MissionListListener implements Response.Listener {
    final Response.Listener listener;

    public MissionListListener(Response.Listener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResponse(Object response) {
        String json = (String) response;
        try {
            this.listener.onResponse(ExerciseList.fromJson(new JSONObject(json).getJSONArray("data")));
        } catch (JSONException e) {
            this.listener.onResponse(null);
        }
    }
}
