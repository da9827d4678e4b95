/*
 * Checks an email field in two steps: emptiness, then the platform's email pattern. On failure it
 * shows the matching message in a dialog on the given activity and returns false. On success it
 * returns true with no dialog.
 */
package com.cp.journey.util;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Patterns;

import com.cp.journey.R;
import com.cp.journey.dialog.MessageDialogFragment;

public final class InputValidator {
	/**
	 * Checks an email field. An empty or malformed address shows its message in a dialog on the
	 * activity and gives false.
	 */
	public static boolean validate(final Activity activity, final Editable email) {
		// A null field is treated as empty text and gets the required message.
		final String text = email == null ? "" : email.toString();
		final int error;
		if (TextUtils.isEmpty(text)) {
			error = R.string.error_EmailRequired;
		} else if (!Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
			error = R.string.error_InvalidEmail;
		} else {
			return true;
		}
		// Shown under the tag invalidEmail.
		new MessageDialogFragment(activity.getString(error)).show(activity.getFragmentManager(), "invalidEmail");
		return false;
	}
}
