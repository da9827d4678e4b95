/*
 * Owns the decode thread. The constructor assembles the hints, run gives the thread a looper and a
 * DecodeHandler, and getHandler passes that handler to the main thread once it exists. The latch
 * makes getHandler wait for run, because the thread is started just before the first frame is
 * requested.
 */
package com.cp.journey.reader;

import android.os.Handler;
import android.os.Looper;

import com.cp.journey.reader.android.ViewfinderView;
import com.cp.journey.reader.android.camera.CameraManager;
import com.google.zxing.DecodeHintType;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, off the main thread, through its DecodeHandler.
 */
final class DecodeThread extends Thread {
	static final String BARCODE_BITMAP = "barcode_bitmap";
	static final String BARCODE_SCALED_FACTOR = "barcode_scaled_factor";
	private final CaptureActivityHandler activityHandler;
	private final CameraManager cameraManager;
	/**
	 * Filled only in the constructor, then passed to DecodeHandler on the decode thread.
	 */
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	/**
	 * The intent's hints, then its formats (none: every format) and character set; the
	 * viewfinder is told of the points found while decoding.
	 */
	DecodeThread(final CaptureActivityHandler activityHandler, final CameraManager cameraManager,
			final ViewfinderView viewfinderView, final Collection decodeFormats, final Map decodeHints,
			final String characterSet) {
		this.activityHandler = activityHandler;
		this.cameraManager = cameraManager;
		if (decodeHints != null) {
			hints.putAll(decodeHints);
		}
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			// Set after the intent's hints, so these arguments override the same hint types taken
			// from the intent.
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		if (viewfinderView != null) {
			hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, viewfinderView);
		}
	}

	/**
	 * Waits until run() has made the handler.
	 */
	final Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (final InterruptedException ie) {
			// continue
		}
		// After an interrupt, this returns the handler as it stands, which may still be null.
		return handler;
	}

	@Override
	public final void run() {
		Looper.prepare();
		handler = new DecodeHandler(activityHandler, cameraManager, hints);
		handlerInitLatch.countDown();
		Looper.loop();
	}
}
