/*
 * Handles the forgot-password reply and always dismisses the progress dialog first. A null status
 * shows an email-not-found message and selects the email field for correction. Any other status
 * hides the send layout, reveals the done layout and echoes the submitted email.
 */
package com.cp.journey.login;

import android.app.ProgressDialog;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.cp.journey.R;
import com.cp.journey.dialog.MessageDialogFragment;

final class PasswordHelpResponseListener implements Response.Listener {

    final PasswordHelpFragment fragment;
    final ProgressDialog dialog;
    final Editable text;

    PasswordHelpResponseListener(PasswordHelpFragment fragment, ProgressDialog dialog, Editable text) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public final void onResponse(Object object) {
        final Boolean status = (Boolean) object;
        dialog.dismiss();
        // Only null counts as failure here, so both true and false take the success branch.
        if (status == null) {
            new MessageDialogFragment(fragment.getString(R.string.error_EmailNotFound)).show(fragment.activity.getFragmentManager(), "emailNotFound");
            fragment.emailField.requestFocus();
            fragment.emailField.selectAll();
        } else {
            PasswordHelpFragment.sendLayout(fragment).setVisibility(View.GONE);
            PasswordHelpFragment.doneLayout(fragment).setVisibility(View.VISIBLE);
            ((TextView) PasswordHelpFragment.emailText(fragment)).setText(text == null ? null : text.toString());
        }
    }
}
