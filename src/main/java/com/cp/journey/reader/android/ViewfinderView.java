/*
 * Paints the scanning overlay on each draw from the framing rectangles that CameraManager
 * computes. The decode thread adds points through foundPossibleResultPoint while the UI thread
 * draws them, so every access to the point list is synchronized on that list. Setting a result
 * bitmap clears the points and switches onDraw from outline and points to the frozen frame.
 */
package com.cp.journey.reader.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cp.journey.reader.android.camera.CameraManager;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: darkens everything outside the framing rectangle, outlines it,
 * and marks the points the decoder finds (it is the decoder's result point callback). After a
 * scan it shows the decoded frame in the rectangle instead.
 */
public final class ViewfinderView extends View implements ResultPointCallback {
	/**
	 * Colours are ARGB; alpha 0x60 leaves the preview partly visible under the mask.
	 */
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xffffffff;
	private static final int POINT_COLOR = 0xc0ffbd21;
	/**
	 * Cap on kept points: when a 21st arrives, the oldest, at index 0, is dropped.
	 */
	private static final int MAX_RESULT_POINTS = 20;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
	private CameraManager cameraManager;
	private Bitmap resultBitmap;

	public ViewfinderView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setCameraManager(final CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	/**
	 * Shows the decoded frame in the framing rectangle; null goes back to the live viewfinder.
	 */
	public final void drawResultBitmap(final Bitmap barcode) {
		resultBitmap = barcode;
		// The decode thread may be adding points at the same moment, so the clear takes the list's
		// lock.
		synchronized (possibleResultPoints) {
			possibleResultPoints.clear();
		}
		invalidate();
	}

	/**
	 * Called on the decode thread with a point in the decoded frame's coordinates.
	 */
	@Override
	public final void foundPossibleResultPoint(final ResultPoint point) {
		synchronized (possibleResultPoints) {
			possibleResultPoints.add(point);
			if (possibleResultPoints.size() > MAX_RESULT_POINTS) {
				possibleResultPoints.remove(0);
			}
		}
		// postInvalidate rather than invalidate, because this runs off the UI thread.
		postInvalidate();
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		// Nothing is drawn until a CameraManager is set, and nothing while its camera is closed
		// and the rectangles are null.
		if (cameraManager == null) {
			return;
		}
		final Rect frame = cameraManager.getFramingRect();
		final Rect previewFrame = cameraManager.getFramingRectInPreview();
		if (frame == null || previewFrame == null) {
			return;
		}
		final int width = canvas.getWidth();
		final int height = canvas.getHeight();
		paint.setColor(MASK_COLOR);
		// The four bands leave columns frame.left to frame.right and rows frame.top to
		// frame.bottom unmasked, both ends included, since drawRect's right and bottom edges are
		// exclusive.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);
		if (resultBitmap != null) {
			// The bitmap is scaled to fill the framing rectangle, and the return skips the outline
			// and the points.
			canvas.drawBitmap(resultBitmap, null, frame, paint);
			return;
		}
		paint.setColor(FRAME_COLOR);
		// A border two pixels thick: top, left, right and bottom strips, each inside the
		// rectangle's inclusive edges.
		canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
		canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
		canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
		canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);
		// Points are in the cropped preview frame: scale them to the framing rectangle.
		final float scaleX = frame.width() / (float) previewFrame.width();
		final float scaleY = frame.height() / (float) previewFrame.height();
		paint.setColor(POINT_COLOR);
		synchronized (possibleResultPoints) {
			for (final ResultPoint point : possibleResultPoints) {
				canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY, 6.0f,
						paint);
			}
		}
	}
}
