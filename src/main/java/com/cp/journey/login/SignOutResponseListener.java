/*
 * Completes sign-out on the client. Any non-null Boolean reply, true or false, launches
 * MainActivity and finishes the current activity, while a null reply leaves the screen as it is.
 */
package com.cp.journey.login;

import com.android.volley.Response;
import com.cp.journey.activity.MainActivity;

final class SignOutResponseListener implements Response.Listener {

    final SignOutFragment fragment;

    SignOutResponseListener(SignOutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Object object) {
        final Boolean status = (Boolean) object;
        if (status != null) {
            fragment.activity.startActivity(MainActivity.createIntent(fragment.activity.getApplicationContext()));
            fragment.activity.finish();
        }
    }
}
