/*
 * Reacts to a requirement-status response by opening the main screen, but only when the status is
 * recommended or required and the owning task still has an activity; any other status does
 * nothing.
 */
package com.cp.journey.api;

import android.app.Activity;

import com.android.volley.Response;
import com.cp.journey.activity.MainActivity;
import com.cp.journey.model.RequirementStatus;

final class NavigateToMainListener implements Response.Listener {

    final ApiRequestTask host;

    NavigateToMainListener(final ApiRequestTask host) {
        this.host = host;
    }

    @Override
    public void onResponse(final Object response) {
        // The cast assumes the response is a RequirementStatus; any other type throws
        // ClassCastException.
        final RequirementStatus requirementStatus = (RequirementStatus) response;

        // Calling equals on the constants lets a null status fall through without an exception.
        if (RequirementStatus.recommended.equals(requirementStatus) || RequirementStatus.required.equals(requirementStatus)) {
            final Activity activity = host.getActivity();

            if (activity != null) {
                // Navigate to the main screen.
                activity.startActivity(MainActivity.createIntent(activity.getApplicationContext()));
            }
        }
    }
}
