package com.cp.journey.api;

import com.android.volley.v;
import com.cp.journey.model.ExerciseList;

import org.json.JSONException;
import org.json.JSONObject;

public final class MissionListListener implements v {
    final v listener;

    public MissionListListener(v listener) {
        this.listener = listener;
    }

    @Override
    public final void a(Object obj) {
        String str = (String) obj;
        try {
            this.listener.a((Object) ExerciseList.fromJson(new JSONObject(str).getJSONArray("data")));
        } catch (JSONException e) {
            this.listener.a(null);
        }
    }
}
