/*
 * Maps a profile's "data" object onto a Note: first_name to title, slogan to subtitle, points to
 * order, and meal_builder_url to url. It saves that url in Prefs before passing the Note on. On a
 * parse error nothing is saved and the listener gets null.
 */
package com.cp.journey.api;

import com.android.volley.Response;
import com.cp.journey.model.Note;
import com.cp.journey.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileListener implements Response.Listener {
    final Response.Listener listener;

    public ProfileListener(Response.Listener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResponse(Object response) {
        String json = (String) response;
        try {
            JSONObject jSONObject = new JSONObject(json).getJSONObject("data");
            Note note = new Note();
            if (jSONObject != null) {
                // optString yields an empty string and optInt yields 0 for missing keys, so absent
                // fields do not abort parsing.
                note.title = jSONObject.optString("first_name");
                note.subtitle = jSONObject.optString("slogan");
                note.order = jSONObject.optInt("points");
                note.url = jSONObject.optString("meal_builder_url");
            }
            Prefs.putString("meal_builder_url", note.url);
            this.listener.onResponse(note);
        } catch (JSONException e) {
            e.printStackTrace();
            this.listener.onResponse(null);
        }
    }
}
