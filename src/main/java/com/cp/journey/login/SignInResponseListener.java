/*
 * Handles the sign-in reply and dismisses the progress dialog first. True opens MainActivity and
 * finishes the current activity, false shows an invalid-credentials message, and null does nothing
 * further.
 */
package com.cp.journey.login;

import android.app.ProgressDialog;

import com.android.volley.Response;
import com.cp.journey.R;
import com.cp.journey.activity.MainActivity;
import com.cp.journey.dialog.MessageDialogFragment;

final class SignInResponseListener implements Response.Listener {

    final SignInFragment fragment;
    final ProgressDialog dialog;

    SignInResponseListener(SignInFragment fragment, ProgressDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onResponse(Object object) {
        final Boolean status = (Boolean) object;
        dialog.dismiss();
        if (status == null) {
            dialog.dismiss();
        } else if (status.booleanValue()) {
            fragment.activity.startActivity(MainActivity.createIntent(fragment.activity.getApplicationContext()));
            // Finishing keeps the sign-in screen from sitting behind MainActivity on the back
            // stack.
            fragment.activity.finish();
        } else {
            new MessageDialogFragment(fragment.getString(R.string.error_InvalidCredentials)).show(fragment.activity.getFragmentManager(), "invalidCredentials");
        }
    }

}
