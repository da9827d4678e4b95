/*
 * Handles the sign-in reply. It stores the user id, access key, first name, meal builder url and
 * email, reports true, and then sends the push registration status. A "network_error" marker or
 * any missing field reports false, though fields read before the missing one stay saved.
 */
package com.cp.journey.api;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Response;
import com.cp.journey.util.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignInListener implements Response.Listener {
    final Activity activity;
    final String email;
    final Response.Listener listener;

    public SignInListener(Response.Listener listener, String email, Activity activity) {
        this.listener = listener;
        this.email = email;
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object response) {
        String json = (String) response;
        try {
            if ("network_error".equals(json)) {
                this.listener.onResponse(false);
                return;
            }
            JSONObject jSONObject = new JSONObject(json).getJSONObject("data");
            Prefs.putString("user_id", jSONObject.getString("user_id"));
            Prefs.putString("access_key", jSONObject.getString("access_key"));
            Prefs.putString("first_name", jSONObject.getString("first_name"));
            Prefs.putString("meal_builder_url", jSONObject.getString("meal_builder_url"));
            Prefs.putString("email", this.email);
            this.listener.onResponse(true);
            // Runs after the credentials are saved because updatePushStatus requires auth, and its
            // headers are built from the stored user_id and access_key. Push is flagged enabled
            // only when a registration id exists.
            String registrationId = Prefs.getRegistrationId();
            ApiClient.updatePushStatus(this.activity, registrationId, !TextUtils.isEmpty(registrationId));
        } catch (JSONException e) {
            this.listener.onResponse(false);
        }
    }
}
