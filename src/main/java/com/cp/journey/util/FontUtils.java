/*
 * Walks a view tree depth-first and sets the application's typeface on the TextViews in it. Each
 * view keeps the style of its current typeface, with NORMAL used when it has none. A null app or
 * root does nothing, and views that are neither groups nor TextViews are skipped.
 */
package com.cp.journey.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cp.journey.MainApplication;

public final class FontUtils {
	public static void applyFont(final MainApplication app, final View root) {
		if (app != null && root != null) {
			if (root instanceof ViewGroup) {
				final ViewGroup vg = (ViewGroup) root;
				final int childCount = vg.getChildCount();
				TextView tv = null;
				for (int i = 0; i < childCount; i++) {
					final View child = vg.getChildAt(i);
					// Nested groups are handled by recursion, so text views at any depth are
					// reached.
					if (child instanceof ViewGroup) {
						// Recursive call.
						applyFont(app, child);
					} else {
						if (!(child instanceof TextView)) {
							continue;
						}
						tv = (TextView) child;
					}
					if (tv != null) {
						final Typeface old = tv.getTypeface();
						// The existing style, such as bold or italic, is passed to
						// app.getTypeface, so only the font family changes.
						tv.setTypeface(app.getTypeface(old != null ? old.getStyle() : Typeface.NORMAL));
					}
				}
			} else if (root instanceof TextView) {
				final TextView tv = (TextView) root;
				final Typeface old = tv.getTypeface();
				tv.setTypeface(app.getTypeface(old != null ? old.getStyle() : Typeface.NORMAL));
			}
		}
	}
}
