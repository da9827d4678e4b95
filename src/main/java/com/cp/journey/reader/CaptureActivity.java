/*
 * Runs the barcode scanning screen. onResume creates a fresh CameraManager, wires up the
 * viewfinder, the light sensor and the inactivity timer, then opens the camera at once if the
 * preview surface exists, or waits for surfaceCreated. initCamera starts a CaptureActivityHandler,
 * and decoded results reach handleDecode, which may copy the text to the clipboard and, for intent
 * scans, post a return_scan_result message after a delay. onPause undoes the setup in order: stop
 * the decoder, cancel the timer, unregister the receiver and sensor, then close the camera.
 * hasSurface keeps its value across pause and resume.
 */
package com.cp.journey.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cp.journey.MainApplication;
import com.cp.journey.R;
import com.cp.journey.reader.android.FinishListener;
import com.cp.journey.reader.android.ViewfinderView;
import com.cp.journey.reader.android.camera.CameraManager;
import com.cp.journey.reader.android.camera.FrontLightMode;
import com.cp.journey.reader.android.result.ResultHandler;
import com.cp.journey.util.FontUtils;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * Opens the camera and scans for barcodes, drawing a viewfinder over the
 * preview.
 */
public final class CaptureActivity extends Activity implements SurfaceHolder.Callback {
	ViewfinderView viewfinderView;
	/**
	 * Null until initCamera opens the camera; onPause sets it back to null after the decode thread
	 * is told to quit.
	 */
	CaptureActivityHandler decodeHandler;
	InactivityTimer inactivityTimer;
	private boolean hasSurface;
	private boolean copyToClipboard;
	private int sourceMode;
	BeepManager beepManager;
	/**
	 * A non-null value means a result is on screen; the back key relies on this to return to
	 * scanning instead of leaving.
	 */
	Result lastResult;
	CameraManager cameraManager;
	private View resultView;
	private TextView statusView;
	private Collection decodeFormats;
	private Map decodeHints;
	private String characterSet;
	private LightSensorListener lightSensorListener;
	/**
	 * A result held until the camera opens; initCamera sends it as decode_succeeded once and then
	 * clears it.
	 */
	private Result pendingResult;

	private void showCameraError() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.msg_camera_framework_bug));
		// The OK button and cancelling the dialog both go to a FinishListener for this activity.
		builder.setPositiveButton(R.string.button_ok, new FinishListener(this));
		builder.setOnCancelListener(new FinishListener(this));
		builder.show();
	}

	/**
	 * Draws a line between two result points, scaled by the given factor.
	 */
	static void drawResultPoints(final Canvas canvas, final Paint paint, final ResultPoint first,
			final ResultPoint second,
			final float scaleFactor) {
		// Nothing is drawn if either point is missing; otherwise both points are scaled, e.g.
		// (10,20) with factor 2 becomes (20,40).
		if ((first != null) && (second != null)) {
			canvas.drawLine(scaleFactor * first.getX(), scaleFactor * first.getY(), scaleFactor * second.getX(),
					scaleFactor * second.getY(), paint);
		}
	}

	/**
	 * Initializes the camera and starts the handler to begin decoding.
	 *
	 * @param surfaceHolder The surface object which the camera will draw preview frames into.
	 */
	private void initCamera(final SurfaceHolder surfaceHolder) {
		// Both callers pass a holder from the preview SurfaceView, so a null holder fails early
		// instead of deep inside the camera code.
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// surfaceCreated and onResume can both reach here; the early return stops the driver from
		// being opened twice.
		if (cameraManager.isOpen()) {
			// Already open.
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			// The handler is created only after openDriver succeeds, so a failed open leaves
			// decodeHandler null.
			if (decodeHandler == null) {
				decodeHandler = new CaptureActivityHandler(this, decodeFormats, decodeHints, characterSet,
						cameraManager);
			}
			if (pendingResult != null) {
				if (decodeHandler != null) {
					final Message message = Message.obtain(decodeHandler, R.id.decode_succeeded,
							pendingResult);
					decodeHandler.sendMessage(message);
				}
				pendingResult = null;
			}
		} catch (final IOException ioe) {
			// Both I/O and runtime failures while opening the camera show the same error dialog.
			showCameraError();
		} catch (final RuntimeException e) {
			showCameraError();
		}
	}

	private void resetStatusView() {
		resultView.setVisibility(View.GONE);
		// Puts the screen back into scanning mode: result hidden, centering hint and viewfinder
		// shown, and no current result.
		statusView.setText(R.string.CenterQR);
		statusView.setVisibility(View.VISIBLE);
		viewfinderView.setVisibility(View.VISIBLE);
		lastResult = null;
	}

	/**
	 * A valid barcode has been found: copies it to the clipboard if enabled and,
	 * for intent scans, hands the result back.
	 *
	 * @param rawResult The contents of the barcode.
	 * @param resultHandler The handler for the decoded contents.
	 */
	final void handleDecode(final Result rawResult, final ResultHandler resultHandler) {
		// The delay before handing the result back comes from RESULT_DISPLAY_DURATION_MS, or 1500
		// ms if there is no intent or no extra.
		final long delayMillis = getIntent() != null ? getIntent().getLongExtra(
				"RESULT_DISPLAY_DURATION_MS", 1500L) : 1500L;

		// Contents that the handler reports as secure are never put on the clipboard.
		if (copyToClipboard && !resultHandler.areContentsSecure()) {

			final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context
					.CLIPBOARD_SERVICE);

			final CharSequence text = resultHandler.getDisplayContents();
			if (text != null) {
				try {
					clipboard.setText(text);
				} catch (final NullPointerException npe) {
					// Clipboard failures are ignored.
				} catch (final RuntimeException re) {
					// Clipboard failures are ignored.
				}
			}
		}

		// Results are only handed back when the activity was started for a scan; other modes just
		// do the clipboard step above.
		if (sourceMode == IntentSource.NATIVE_APP_INTENT) { // Hand back whatever action they
			// requested
			final Intent intent = new Intent(getIntent().getAction());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.putExtra("SCAN_RESULT", rawResult.toString());
			intent.putExtra("SCAN_RESULT_FORMAT", rawResult.getBarcodeFormat().toString());
			final byte[] rawBytes = rawResult.getRawBytes();
			if (rawBytes != null && rawBytes.length > 0) {
				intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
			}
			// Each metadata item is added only when present. The cast on the next read is guarded
			// by containsKey and calls toString on the value.
			final Map metadata = rawResult.getResultMetadata();
			if (metadata != null) {
				if (metadata.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
					intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata
							.get(ResultMetadataType.UPC_EAN_EXTENSION).toString());
				}
				final Integer orientation = (Integer) metadata.get(ResultMetadataType.ORIENTATION);
				if (orientation != null) {
					intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
				}
				final String ecLevel = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
				if (ecLevel != null) {
					intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel);
				}
				final Iterable byteSegments = (Iterable) metadata.get(ResultMetadataType.BYTE_SEGMENTS);
				if (byteSegments != null) {
					// Segments are numbered from 0, so two segments become
					// SCAN_RESULT_BYTE_SEGMENTS_0 and SCAN_RESULT_BYTE_SEGMENTS_1.
					int i = 0;
					for (final byte[] byteSegment : (Iterable<byte[]>) byteSegments) {
						intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + i, byteSegment);
						i++;
					}
				}
			}
			final Message message = Message.obtain(decodeHandler, R.id.return_scan_result,
					intent);
			// A delay of zero or less sends the message at once; otherwise the result stays on
			// screen for delayMillis first.
			if (delayMillis > 0L) {
				decodeHandler.sendMessageDelayed(message, delayMillis);
			} else {
				decodeHandler.sendMessage(message);
			}
		}
	}

	@Override
	public final void onCreate(final Bundle icicle) {
		super.onCreate(icicle);

		// Keeps the display awake while the camera preview is running.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.capture);
		FontUtils.applyFont((MainApplication) getApplication(), findViewById(android.R.id.content));
		// Starts false; surfaceCreated sets it when the preview surface first appears.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);
		lightSensorListener = new LightSensorListener(this);

		// With readAgain false, defaults from the preferences XML are only written if they have
		// never been applied before.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

		final View closeButton = findViewById(R.id.bt_cancel);
		closeButton.setOnClickListener(new FinishClickListener(this));

	}

	@Override
	protected final void onDestroy() {
		// Cancels the timer here as well, in addition to onPause.
		inactivityTimer.cancel();
		super.onDestroy();
	}

	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// An intent scan is cancelled and returns RESULT_CANCELED to the caller.
				if (sourceMode == IntentSource.NATIVE_APP_INTENT) {
					setResult(RESULT_CANCELED);
					finish();
					return true;
				} else if ((sourceMode == IntentSource.NONE || sourceMode ==
					IntentSource.LINK) && lastResult != null) {
					if (decodeHandler != null) {
						decodeHandler.sendEmptyMessageDelayed(R.id.restart_preview, 0L);
					}
					resetStatusView();
					return true;
				}
				// Any other back press goes to the default handling below.
				break;
			case KeyEvent.KEYCODE_FOCUS:
			case KeyEvent.KEYCODE_CAMERA:
				// Consume these keys.
				return true;
			// Use volume up/down to turn on light
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				// Volume down and volume up switch the torch off and on; both are consumed, so
				// they do not change the volume.
				cameraManager.setTorch(false);
				return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
				cameraManager.setTorch(true);
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected final void onPause() {
		if (decodeHandler != null) {
			final CaptureActivityHandler decode = decodeHandler;
			// The handler is marked DONE and the preview stopped before the decode thread is asked
			// to quit.
			decode.state = State.DONE;
			decode.cameraManager.stopPreview();
			Message.obtain(decode.decodeThread.getHandler(), R.id.quit).sendToTarget();
			try {
				// Waits at most 500 ms for the decode thread; an interruption is ignored and
				// shutdown goes on.
				decode.decodeThread.join(500L);
			} catch (final InterruptedException e) {
				// continue
			}

			// Be absolutely sure we don't send any queued up messages
			decode.removeMessages(R.id.decode_succeeded);
			// Drops decode results already queued so none reach the handler after pause; clearing
			// decodeHandler lets initCamera build a new one.
			decode.removeMessages(R.id.decode_failed);
			decodeHandler = null;
		}
		final InactivityTimer timer = inactivityTimer;
		timer.cancel();
		// Matches the battery receiver registered in onResume.
		timer.activity.unregisterReceiver(timer.batteryReceiver);
		final LightSensorListener listener = lightSensorListener;
		// The sensor is non-null only if onResume registered it, so unregistering is limited to
		// that case.
		if (listener.sensor != null) {
			((SensorManager) listener.context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(listener);
			listener.cameraManager = null;
			listener.sensor = null;
		}
		// The camera closes only after decoding has been stopped above.
		cameraManager.closeDriver();

		// Without a surface, the callback added in onResume is still installed and is removed
		// here; with a surface, it stays in place.
		if (!hasSurface) {
			final SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			final SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// A new CameraManager is created on every resume, after onPause closed the previous one.
		cameraManager = new CameraManager(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setCameraManager(cameraManager);
		resultView = findViewById(R.id.result_view);
		statusView = (TextView) findViewById(R.id.status_view);
		decodeHandler = null;
		lastResult = null;
		resetStatusView();

		final SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		final SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the pause, surfaceCreated will not fire again, so the camera
		// must be opened here.
		if (hasSurface) {
			// The surface already exists, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		beepManager.updatePrefs();

		// Listen to the light sensor when the front light mode is automatic.
		final LightSensorListener listener = lightSensorListener;
		// The listener always gets the current CameraManager, even when the light sensor is not
		// used.
		listener.cameraManager = cameraManager;
		// The light sensor is only used in AUTO front light mode, and only if the device has one.
		if (FrontLightMode.readPref(PreferenceManager.getDefaultSharedPreferences(listener.context))
				== FrontLightMode.AUTO) {
			final SensorManager sensorManager = (SensorManager) listener.context
					.getSystemService(Context.SENSOR_SERVICE);
			listener.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			if (listener.sensor != null) {
				sensorManager.registerListener(listener, listener.sensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}

		final InactivityTimer timer = inactivityTimer;
		// The battery receiver is registered before the timer starts; onPause undoes both.
		timer.activity.registerReceiver(timer.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		timer.start();

		final Intent intent = getIntent();

		// The clipboard copy needs the preference on (default true) and the intent extra
		// SAVE_HISTORY not set to false.
		copyToClipboard = PreferenceManager.getDefaultSharedPreferences(this).getBoolean
				("preferences_copy_to_clipboard", true) && (intent == null || intent
				.getBooleanExtra("SAVE_HISTORY", true));

		// Scanning mode decorators:
		sourceMode = IntentSource.NONE;
		// Formats and character set are cleared on each resume, so a resume without an intent
		// decodes with defaults.
		decodeFormats = null;
		characterSet = null;

		if (intent != null) {
			// Scan the formats the intent requested, and return the result
			// to the calling activity.
			sourceMode = IntentSource.NATIVE_APP_INTENT;
			// When an intent exists, the formats, hints and character set it carries set up the
			// handler that initCamera creates.
			decodeFormats = DecodeFormatManager.parseDecodeFormats(intent);
			decodeHints = DecodeHintManager.parseDecodeHints(intent);
			characterSet = intent.getStringExtra("CHARACTER_SET");
		}
	}

	@Override
	public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
		// do nothing
	}

	@Override
	public final void surfaceCreated(final SurfaceHolder holder) {
		// The flag makes the camera open only once per surface, even if this callback repeats.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public final void surfaceDestroyed(final SurfaceHolder holder) {
		// Cleared so the next onResume waits for a new surface instead of opening the camera on a
		// destroyed one.
		hasSurface = false;
	}
}
