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
    public final void onResponse(Object obj) {
        String str = (String) obj;
        try {
            this.listener.onResponse((Object) ExerciseList.fromJson(new JSONObject(str).getJSONArray("data")));
        } catch (JSONException e) {
            this.listener.onResponse(null);
        }
    }
}
