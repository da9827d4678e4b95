/*
 * Switches the camera torch from ambient light readings. The cameraManager field is never assigned
 * here, so it must be set from outside before readings have any effect.
 */
package com.cp.journey.reader;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Switches the torch on in low light and off in bright light, based on the
 * sensor reading.
 */
final class LightSensorListener implements SensorEventListener {
	/**
	 * While this is null, readings are ignored.
	 */
	com.cp.journey.reader.android.camera.CameraManager cameraManager;
	Sensor sensor;
	final Context context;

	LightSensorListener(final Context context) {
		this.context = context;
	}

	@Override
	public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {}

	@Override
	public final void onSensorChanged(final SensorEvent event) {
		// For a light sensor values[0] is lux. Between 45 and 450 the torch is left as it is, so
		// readings near one threshold do not make it flicker.
		final float lux = event.values[0];
		// Null after onPause, so late events do nothing.
		if (cameraManager != null) {
			// Each reading beyond a threshold calls setTorch again, even when the torch is already
			// in that state.
			if (lux <= 45f) {
				// dark: turn the torch on
				cameraManager.setTorch(true);
			} else if (lux >= 450f) {
				// bright: turn the torch off
				cameraManager.setTorch(false);
			}
		}
	}

}
