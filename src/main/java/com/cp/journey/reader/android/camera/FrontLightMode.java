/*
 * Parses the stored torch preference into one of three values. Anything the preference holds that
 * is not a constant's exact name gives OFF, as a missing value does.
 */
package com.cp.journey.reader.android.camera;

import android.content.SharedPreferences;

/**
 * The torch setting while scanning: always on, by the light sensor, or off (the default).
 */
public enum FrontLightMode {
	ON, AUTO, OFF;

	public static FrontLightMode readPref(final SharedPreferences sharedPrefs) {
		try {
			// valueOf takes only the exact constant name, for example "ON"; other text throws
			// IllegalArgumentException.
			return valueOf(sharedPrefs.getString("preferences_front_light_mode", OFF.toString()));
		} catch (final IllegalArgumentException iae) {
			return OFF;
		}
	}
}
