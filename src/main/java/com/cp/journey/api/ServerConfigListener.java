package com.cp.journey.api;

import android.text.TextUtils;

import com.android.volley.Response;
import com.cp.journey.model.RequirementStatus;
import com.cp.journey.util.Prefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server-config reply for one base address: saves the chosen API version, the base
 * address, the push project number and the store link in Prefs. It then reports a
 * RequirementStatus from the "upgrade" label. Every failure maps to server_not_found.
 */
final class ServerConfigListener implements Response.Listener {
    final String baseAddress;
    final Response.Listener listener;

    ServerConfigListener(Response.Listener listener, String baseAddress) {
        this.listener = listener;
        this.baseAddress = baseAddress;
    }

    @Override
    public final void onResponse(Object response) {
        String json = (String) response;
        try {
            // ApiRequestTask sends this marker when the config request fails without a 500.
            if ("network_error".equals(json)) {
                this.listener.onResponse(RequirementStatus.server_not_found);
                return;
            }
            JSONObject jSONObject = new JSONObject(json).getJSONObject("data");
            JSONArray jSONArray = jSONObject.getJSONArray("supported_versions");
            if (jSONArray != null) {
                int length = jSONArray.length();
                if (length > 0) {
                    // The last supported version is used.
                    String version = jSONArray.getString(length - 1);
                    Prefs.putString("api_version", TextUtils.isEmpty(version) ? "1.3" : version);
                }
            }
            // Saved only after supported_versions parsed. A missing app_store_download_url or
            // upgrade key throws after the base address and push number are already saved, and the
            // listener still gets server_not_found.
            Prefs.putString("base_address", this.baseAddress);
            Prefs.putString("gcm_project_number", jSONObject.optString("gcm_project_number"));
            Prefs.putString("store_url", jSONObject.getString("app_store_download_url"));
            this.listener.onResponse(RequirementStatus.fromLabel(jSONObject.getString("upgrade")));
        } catch (JSONException e) {
            this.listener.onResponse(RequirementStatus.server_not_found);
        }
    }
}
