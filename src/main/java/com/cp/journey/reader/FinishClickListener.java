/*
 * Click listener that finishes the CaptureActivity it holds; onCreate attaches it to the cancel
 * button.
 */
package com.cp.journey.reader;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final CaptureActivity activity;

	FinishClickListener(final CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		activity.finish();
	}
}
