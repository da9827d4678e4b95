/*
 * Runs as a small state machine on the main looper, paired with the decode thread. Each request
 * lets exactly one frame be decoded, and DecodeHandler answers with decode_succeeded or
 * decode_failed. A failure asks for the next frame at once, so frames are decoded one after
 * another. A success stops the loop until restart_preview asks for a frame again.
 * return_scan_result finishes the activity with the intent as its result.
 */
package com.cp.journey.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;

import com.cp.journey.R;
import com.cp.journey.reader.android.camera.CameraManager;
import com.cp.journey.reader.android.result.ResultHandler;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.Map;

/**
 * Runs the scan on the main thread: starts the preview and the decode thread, asks the camera for
 * a frame to decode after each failure, and hands a decoded result to the activity.
 */
final class CaptureActivityHandler extends Handler {
	private final CaptureActivity activity;
	final DecodeThread decodeThread;
	final CameraManager cameraManager;
	State state;

	CaptureActivityHandler(final CaptureActivity activity, final Collection decodeFormats, final Map decodeHints,
			final String characterSet, final CameraManager cameraManager) {
		// Bound to the main looper, so handleMessage runs on the UI thread no matter which thread
		// sent the message.
		super(Looper.getMainLooper());
		this.activity = activity;
		this.cameraManager = cameraManager;
		decodeThread = new DecodeThread(this, cameraManager, activity.viewfinderView, decodeFormats, decodeHints,
				characterSet);
		// The thread starts before any frame is requested; getHandler then blocks until the
		// thread's handler exists.
		decodeThread.start();
		// SUCCESS lets restartPreviewAndDecode below pass its check and request the first frame.
		state = State.SUCCESS;
		cameraManager.startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public final void handleMessage(final Message message) {
		switch (message.what) {
			case R.id.restart_preview:
				restartPreviewAndDecode();
				break;
			case R.id.decode_succeeded:
				state = State.SUCCESS;
				handleSuccess((Result) message.obj, message.getData());
				break;
			case R.id.decode_failed:
				// Nothing found in that frame: decode the next one.
				state = State.PREVIEW;
				// The frame goes to the decode thread's handler as a decode message.
				cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
				break;
			case R.id.return_scan_result:
				activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
				activity.finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Counts the scan as activity, beeps and vibrates as BeepManager's preferences say, shows the
	 * decoded frame with the result points joined up, then lets the activity hand the result on.
	 */
	private void handleSuccess(final Result rawResult, final Bundle bundle) {
		activity.inactivityTimer.start();
		activity.lastResult = rawResult;
		final BeepManager beepManager = activity.beepManager;
		if (beepManager.playBeep && beepManager.mediaPlayer != null) {
			beepManager.mediaPlayer.start();
		}
		if (beepManager.vibrate) {
			((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
		}
		// The thumbnail that DecodeHandler rendered; the points are drawn onto it in place.
		final Bitmap barcode = bundle.getParcelable(DecodeThread.BARCODE_BITMAP);
		if (barcode != null) {
			final ResultPoint[] points = rawResult.getResultPoints();
			// Points are joined in a closed loop, with the last joined back to the first. With two
			// points the line is drawn twice, A to B and then B to A.
			if (points != null && points.length > 1) {
				final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(0xc099cc00);
				paint.setStrokeWidth(4.0f);
				final Canvas canvas = new Canvas(barcode);
				// Thumbnail width over frame width, so points in frame coordinates land in the
				// right place on the smaller bitmap.
				final float scaleFactor = bundle.getFloat(DecodeThread.BARCODE_SCALED_FACTOR);
				for (int i = 0; i < points.length; i++) {
					CaptureActivity.drawResultPoints(canvas, paint, points[i], points[(i + 1) % points.length],
							scaleFactor);
				}
			}
			activity.viewfinderView.drawResultBitmap(barcode);
		}
		activity.handleDecode(rawResult, new ResultHandler(rawResult));
	}

	/**
	 * After a result (or at the start), clears the shown result and asks for a frame to decode.
	 */
	private void restartPreviewAndDecode() {
		// Only runs from SUCCESS, so a second restart while a frame is already requested does
		// nothing and two requests never overlap.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			activity.viewfinderView.drawResultBitmap(null);
		}
	}
}
