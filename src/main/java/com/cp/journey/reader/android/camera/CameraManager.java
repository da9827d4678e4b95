/*
 * Keeps one camera and the data derived from it: the preview size, the two cached framing
 * rectangles and whether the preview is running. Every public method that reads or changes them is
 * synchronized on this object. The order of use is openDriver, then startPreview, then
 * requestPreviewFrame as often as needed, then stopPreview and closeDriver. The framing rectangles
 * are rebuilt lazily after each open.
 */
package com.cp.journey.reader.android.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Owns the camera (the platform android.hardware.Camera): opens the back camera onto the preview
 * surface, starts and stops the preview, hands out single preview frames, switches the torch and
 * works out the framing rectangle, on screen and in preview frame coordinates.
 */
public final class CameraManager {
	/**
	 * Bounds in screen pixels for the framing square's side.
	 */
	private static final int MIN_FRAME_SIZE = 240;
	private static final int MAX_FRAME_SIZE = 1200;
	/**
	 * Preview sizes above 921600 pixels are never chosen.
	 */
	private static final int MAX_PREVIEW_PIXELS = 1280 * 720;
	private final Context context;
	private final PreviewCallback previewCallback = new PreviewCallback();
	private Camera camera;
	private Point previewSize;
	private Rect framingRect;
	private Rect framingRectInPreview;
	/**
	 * Lets startPreview and stopPreview run twice without calling the camera twice;
	 * requestPreviewFrame only asks while this is true.
	 */
	private boolean previewing;

	public CameraManager(final Context context) {
		this.context = context;
	}

	public final synchronized boolean isOpen() {
		return camera != null;
	}

	/**
	 * Opens the first back-facing camera (else the first camera) and sets it up for scanning: the
	 * largest preview size up to 1280x720, NV21 frames, continuous focus where offered, and the
	 * torch when the front light preference is ON.
	 *
	 * @throws IOException When there is no camera or the surface cannot take the preview.
	 */
	public final synchronized void openDriver(final SurfaceHolder holder) throws IOException {
		// A camera that is already open is kept; only the display, parameters and torch are
		// applied again.
		if (camera == null) {
			final int count = Camera.getNumberOfCameras();
			if (count == 0) {
				throw new IOException("No camera");
			}
			// Stays 0 when no camera faces back, so the first camera is used.
			int index = 0;
			final Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < count; i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					index = i;
					break;
				}
			}
			final Camera theCamera = Camera.open(index);
			if (theCamera == null) {
				throw new IOException("Camera " + index + " cannot be opened");
			}
			camera = theCamera;
		}
		// Attach the surface before the preview starts; a failure throws IOException out of this
		// method.
		camera.setPreviewDisplay(holder);
		final Camera.Parameters parameters = camera.getParameters();
		Camera.Size best = null;
		final List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			for (final Camera.Size size : sizes) {
				final int pixels = size.width * size.height;
				// Largest size that fits the cap: from 1920x1080 (2073600, over the cap), 1280x720
				// (921600) and 640x480, it picks 1280x720.
				if (pixels <= MAX_PREVIEW_PIXELS && (best == null || pixels > best.width * best.height)) {
					best = size;
				}
			}
		}
		// When no listed size fits, the camera's current preview size is left as it is.
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
		}
		parameters.setPreviewFormat(ImageFormat.NV21);
		final List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		camera.setParameters(parameters);
		// The size in effect is read back from the camera; framing and frame delivery use this
		// value.
		final Camera.Size size = camera.getParameters().getPreviewSize();
		previewSize = new Point(size.width, size.height);
		// The cached rectangles depend on the preview size, so a new open clears them.
		framingRect = null;
		framingRectInPreview = null;
		if (FrontLightMode.readPref(PreferenceManager.getDefaultSharedPreferences(context)) == FrontLightMode.ON) {
			setTorch(true);
		}
	}

	public final synchronized void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	public final synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public final synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.stopPreview();
			// With no handler, PreviewCallback drops a frame that still arrives after the stop.
			previewCallback.setHandler(null, 0);
			previewing = false;
		}
	}

	/**
	 * Switches the flash to torch (or plain on where torch is not offered) or off, when the
	 * camera offers that mode.
	 */
	public final synchronized void setTorch(final boolean newSetting) {
		if (camera == null) {
			return;
		}
		final Camera.Parameters parameters = camera.getParameters();
		final List<String> flashModes = parameters.getSupportedFlashModes();
		if (flashModes == null) {
			return;
		}
		String mode = Camera.Parameters.FLASH_MODE_OFF;
		if (newSetting) {
			mode = flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH) ? Camera.Parameters.FLASH_MODE_TORCH
					: Camera.Parameters.FLASH_MODE_ON;
		}
		// Nothing is set when the mode is not offered (for example on, where only off and torch
		// are listed) or is already the current one.
		if (flashModes.contains(mode) && !mode.equals(parameters.getFlashMode())) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}

	/**
	 * Asks for one preview frame, delivered to handler as message what (see PreviewCallback).
	 */
	public final synchronized void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			// The handler is stored before the callback is registered, so the frame finds its
			// target.
			previewCallback.setHandler(handler, what);
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * The square to hold the barcode in, centred on the screen: 5/8 of the shorter side, kept
	 * between 240 and 1200 pixels (and within the screen). Null before the camera is open.
	 */
	public final synchronized Rect getFramingRect() {
		if (framingRect == null && camera != null) {
			final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			final int shorter = Math.min(metrics.widthPixels, metrics.heightPixels);
			// On a 1080x1920 screen: shorter is 1080, 1080*5/8 = 675, so the side is 675 with left
			// 202 and top 622. On 320x480: 200 is raised to 240, which still fits within 320.
			final int side = Math.min(shorter, Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, shorter * 5 / 8)));
			final int left = (metrics.widthPixels - side) / 2;
			final int top = (metrics.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * The framing rectangle in preview frame coordinates: the preview fills the screen, so the
	 * screen rectangle is scaled by preview size over screen size.
	 */
	public final synchronized Rect getFramingRectInPreview() {
		// Built once per open from previewSize. It is null while the camera is closed, because
		// getFramingRect is then null.
		if (framingRectInPreview == null) {
			final Rect frame = getFramingRect();
			if (frame == null) {
				return null;
			}
			final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			final Rect rect = new Rect(frame);
			// Integer scaling, rounding down: left 202 on a 1080-wide screen with a 1280-wide
			// preview gives 202*1280/1080 = 239.
			rect.left = rect.left * previewSize.x / metrics.widthPixels;
			rect.right = rect.right * previewSize.x / metrics.widthPixels;
			rect.top = rect.top * previewSize.y / metrics.heightPixels;
			rect.bottom = rect.bottom * previewSize.y / metrics.heightPixels;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * The luminance source over the framing rectangle of a preview frame; the whole frame when
	 * the rectangle is not known or does not fit the frame.
	 *
	 * @param data A preview frame (Y plane first, as NV21 and the other YUV formats have it).
	 * @param width The width of the frame.
	 * @param height The height of the frame.
	 */
	public final PlanarYUVLuminanceSource buildLuminanceSource(final byte[] data, final int width, final int height) {
		Rect rect = getFramingRectInPreview();
		// A rectangle reaching past the frame's right or bottom edge would read outside the data,
		// so the whole frame is used instead.
		if (rect == null || rect.right > width || rect.bottom > height) {
			rect = new Rect(0, 0, width, height);
		}
		// The last argument, false, keeps the image unmirrored.
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(),
				false);
	}
}
