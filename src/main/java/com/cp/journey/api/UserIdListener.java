package com.cp.journey.api;

import com.android.volley.Response;
import com.cp.journey.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply handler for the push-status update. It stores the "data" user_id from the response. Each
 * outcome is forwarded only when listener is non-null. A "network_error" body or malformed JSON
 * stores nothing.
 */
final class UserIdListener implements Response.Listener {
    final Response.Listener listener = null;

    UserIdListener() {
    }

    @Override
    public final void onResponse(Object obj) {
        String str = (String) obj;
        try {
            if ("network_error".equals(str) && this.listener != null) {
                this.listener.onResponse(false);
                return;
            }
            Prefs.putString("user_id", new JSONObject(str).getJSONObject("data").getString("user_id"));
            if (this.listener != null) {
                this.listener.onResponse(true);
            }
        } catch (JSONException e) {
            if (this.listener != null) {
                this.listener.onResponse(false);
            }
        }
    }
}
