package com.cp.journey.api;

import com.android.volley.v;
import com.cp.journey.model.Note;
import com.cp.journey.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileListener implements v {
    final v listener;

    public ProfileListener(v listener) {
        this.listener = listener;
    }

    @Override
    public final void a(Object obj) {
        String str = (String) obj;
        try {
            JSONObject jSONObject = new JSONObject(str).getJSONObject("data");
            Note note = new Note();
            if (jSONObject != null) {
                note.title = jSONObject.optString("first_name");
                note.subtitle = jSONObject.optString("slogan");
                note.order = jSONObject.optInt("points");
                note.url = jSONObject.optString("meal_builder_url");
            }
            Prefs.putString("meal_builder_url", note.url);
            this.listener.a((Object) note);
        } catch (JSONException e) {
            e.printStackTrace();
            this.listener.a(null);
        }
    }
}
