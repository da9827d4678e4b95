/*
 * Shows a plain alert with the given message and an OK button, handled by the fragment itself,
 * which only dismisses. The message is kept in the arguments bundle under "message" so
 * onCreateDialog can read it back.
 */
package com.cp.journey.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public final class MessageDialogFragment extends android.app.DialogFragment implements DialogInterface.OnClickListener {
	private String message;

    @SuppressWarnings("unused")
	public MessageDialogFragment() {
        this(null);
    }

    public MessageDialogFragment(String message) {
        // The field is overwritten in onCreateDialog from the arguments, so the bundle holds the
        // value that counts.
        this.message = message;
        Bundle arguments = new Bundle();
        arguments.putString("message", message);
        setArguments(arguments);
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments come back when the system makes the fragment again.
        this.message = getArguments().getString("message");
        return new AlertDialog.Builder(getActivity()).setPositiveButton(android.R.string.ok, this).setMessage(this.message).create();
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
