/*
 * Runs on DecodeThread's looper, so decodes happen off the main thread and one at a time. A frame
 * arrives as a decode message, with the data in obj and the width and height in arg1 and arg2. The
 * answer goes back to CaptureActivityHandler, which decides whether to ask for another frame. A
 * single reader is kept across frames, with its hints set once.
 */
package com.cp.journey.reader;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cp.journey.R;
import com.cp.journey.reader.android.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * On the decode thread: decodes one preview frame per decode message and answers the activity's
 * handler with decode_succeeded (the result and a thumbnail of the frame) or decode_failed; quit
 * ends the thread's loop.
 */
final class DecodeHandler extends Handler {
	private final CaptureActivityHandler activityHandler;
	private final CameraManager cameraManager;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();
	/**
	 * Cleared by quit, so any messages still queued after it are dropped.
	 */
	private boolean running = true;

	DecodeHandler(final CaptureActivityHandler activityHandler, final CameraManager cameraManager,
			final Map<DecodeHintType, Object> hints) {
		// Must be built on the decode thread after Looper.prepare, as DecodeThread.run does;
		// myLooper is that thread's looper.
		super(Looper.myLooper());
		this.activityHandler = activityHandler;
		this.cameraManager = cameraManager;
		multiFormatReader.setHints(hints);
	}

	@Override
	public final void handleMessage(final Message message) {
		if (!running) {
			return;
		}
		if (message.what == R.id.decode) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			running = false;
			Looper.myLooper().quit();
		}
	}

	/**
	 * Decodes the luminance (Y) plane of a YUV frame within the framing rectangle.
	 *
	 * @param data The preview frame (NV21).
	 * @param width The width of the preview frame.
	 * @param height The height of the preview frame.
	 */
	private void decode(final byte[] data, final int width, final int height) {
		Result rawResult = null;
		// Null when the camera manager cannot build a source for this frame, which counts as a
		// failed decode.
		final PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
		if (source != null) {
			try {
				rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (final ReaderException re) {
				// Nothing found: answered below as decode_failed.
			} finally {
				// Runs after every attempt, whether it succeeded or not, so no reader state
				// carries over from one frame to the next.
				multiFormatReader.reset();
			}
		}
		if (rawResult == null) {
			// Every decode message gets exactly one answer, which keeps the activity's request
			// loop going.
			Message.obtain(activityHandler, R.id.decode_failed).sendToTarget();
			return;
		}
		final Message message = Message.obtain(activityHandler, R.id.decode_succeeded, rawResult);
		final int[] pixels = source.renderThumbnail();
		final int thumbnailWidth = source.getThumbnailWidth();
		final int thumbnailHeight = source.getThumbnailHeight();
		final Bitmap bitmap = Bitmap.createBitmap(thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, thumbnailWidth, 0, 0, thumbnailWidth, thumbnailHeight);
		final Bundle bundle = new Bundle();
		bundle.putParcelable(DecodeThread.BARCODE_BITMAP, bitmap);
		// Example: a 640-pixel-wide source with a 320-pixel thumbnail gives 0.5, which scales the
		// result points onto the thumbnail.
		bundle.putFloat(DecodeThread.BARCODE_SCALED_FACTOR, (float) thumbnailWidth / source.getWidth());
		message.setData(bundle);
		message.sendToTarget();
	}
}
