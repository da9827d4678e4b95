/*
 * Hides the soft keyboard for an activity, using its decor view's window token, and only when the
 * input method manager reports that it is active.
 */
package com.cp.journey.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

	public static void hideKeyboard(final Activity activity) {
		final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
		}
	}
}
