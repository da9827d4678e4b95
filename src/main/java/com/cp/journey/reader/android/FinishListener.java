/*
 * Ends the given activity whether the user presses any dialog button or dismisses the dialog
 * without one. Either way the dialog's screen does not stay open behind it.
 */
package com.cp.journey.reader.android;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the given activity when a dialog is answered or cancelled.
 */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	private final Activity activityToFinish;

	public FinishListener(final Activity activityToFinish) {
		this.activityToFinish = activityToFinish;
	}

	@Override
	public final void onCancel(final DialogInterface dialogInterface) {
		activityToFinish.finish();
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int which) {
		// which is ignored: every button finishes the activity.
		activityToFinish.finish();
	}
}
