/*
 * Builds each frame's transformation with a platform Camera. It sets the depth, turns about the y
 * axis, copies the result into the frame's matrix, then shifts that matrix so the turn pivots on
 * the given centre. The Camera is made in initialize, which the animation framework runs before
 * any applyTransformation, so applyTransformation depends on that order.
 */
package com.cp.journey.reader;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about the vertical axis through (centerX, centerY), from one angle to another,
 * with a perspective camera. reverse moves the view away while it turns (a flip to the back);
 * otherwise it comes from that depth to the front.
 */
public final class Rotate3dAnimation extends Animation {
	private static final float DEPTH_Z = 300.0f;
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final boolean reverse;
	private Camera camera;

	public Rotate3dAnimation(final float fromDegrees, final float toDegrees, final float centerX, final float centerY,
			final boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.reverse = reverse;
	}

	@Override
	public final void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected final void applyTransformation(final float interpolatedTime, final Transformation t) {
		// The angle is linear in interpolatedTime: from 0 to 90 degrees, a time of 0.25 gives
		// 22.5.
		final float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
		final Matrix matrix = t.getMatrix();
		// save and restore leave the Camera's own state as it was, so no frame's depth or turn
		// carries into the next.
		camera.save();
		// Depth runs from 0 to 300 with reverse and from 300 to 0 without it; at time 0.5 both
		// give 150.
		camera.translate(0.0f, 0.0f, DEPTH_Z * (reverse ? interpolatedTime : 1.0f - interpolatedTime));
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Turn about the centre rather than the top left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
