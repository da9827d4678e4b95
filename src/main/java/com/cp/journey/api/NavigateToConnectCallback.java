/*
 * Handles a message by ending the API session, telling the request's listener with a null
 * response, and then opening the connect screen if the task still has an activity.
 */
package com.cp.journey.api;

import android.os.Handler;
import android.os.Message;
import android.app.Activity;

import com.cp.journey.activity.ConnectActivity;

final class NavigateToConnectCallback implements Handler.Callback {

    final ApiRequestTask host;

    NavigateToConnectCallback(final ApiRequestTask host) {
        this.host = host;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        ApiClient.clearSession();

        final Activity activity = host.getActivity();

        // The listener is told before navigation starts, with null in place of a real response.
        if (host.callbackListener != null) {
            host.callbackListener.onResponse(null);
        }

        if (activity != null) {
            activity.startActivity(ConnectActivity.createIntent(activity.getApplicationContext()));
        }

        return true;
    }
}
