/*
 * Hands exactly one frame per registration to the handler that asked for it. The handler field is
 * set by CameraManager and cleared both here and on stop, so a late frame is dropped.
 */
package com.cp.journey.reader.android.camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Hands one preview frame to the handler that asked for it: message what, arg1 the frame width,
 * arg2 its height (the preview size the camera reports), obj the frame bytes.
 */
final class PreviewCallback implements Camera.PreviewCallback {
	private Handler previewHandler;
	private int previewMessage;

	final void setHandler(final Handler previewHandler, final int previewMessage) {
		this.previewHandler = previewHandler;
		this.previewMessage = previewMessage;
	}

	@Override
	public final void onPreviewFrame(final byte[] data, final Camera camera) {
		// Read into a local so the null check and the send use the same handler.
		final Handler handler = previewHandler;
		if (handler != null && data != null) {
			// The width and height come from the camera's parameters, not from the length of data.
			final Camera.Size size = camera.getParameters().getPreviewSize();
			handler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
			// One frame per request.
			previewHandler = null;
		}
	}
}
