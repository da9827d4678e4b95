package com.cp.journey.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Shows the given message with a single OK button, and clicking OK only dismisses the dialog.
 */
public final class MessageDialogFragment extends android.support.v4.app.d implements DialogInterface.OnClickListener {
	private String message;

    @SuppressWarnings("unused")
	public MessageDialogFragment() {
        this(null);
    }

    public MessageDialogFragment(String message) {
        this.message = message;
    }

	@Override
	public Dialog b() {
        return new AlertDialog.Builder(this.C).setPositiveButton(android.R.string.ok, this).setMessage(this.message).create();
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
