/*
 * Runs the two halves of a card flip with Rotate3dAnimation: flipToBack turns a view from 0 to -90
 * degrees, and flipToFront from 90 to 0, each pivoting on the view's centre. The listener is
 * passed straight to the animation.
 */
package com.cp.journey.util;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

import com.cp.journey.reader.Rotate3dAnimation;

public final class FlipAnimations {
	private static void runFlip(final View v, final float fromDeg, final float toDeg, final boolean reverse,
			final Animation.AnimationListener listener) {
		if (v != null) {
			final Rotate3dAnimation rotation = new Rotate3dAnimation(
					fromDeg, toDeg, v.getWidth() / 2, v.getHeight() / 2, reverse);
			rotation.reset();
			rotation.setDuration(v.getResources().getInteger(android.R.integer.config_shortAnimTime));
			// fillAfter keeps the final angle after the animation ends, so a view flipped to -90
			// stays edge-on until flipToFront runs.
			rotation.setFillAfter(true);
			rotation.setInterpolator(new AccelerateInterpolator());
			rotation.setAnimationListener(listener);
			v.startAnimation(rotation);
		}
	}

	public static void flipToBack(final View v, final Animation.AnimationListener listener) {
		runFlip(v, 0, -90, true, listener);
	}

	public static void flipToFront(final View v, final Animation.AnimationListener listener) {
		runFlip(v, 90, 0, false, listener);
	}
}
