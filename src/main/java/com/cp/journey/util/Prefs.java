package com.cp.journey.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cp.journey.MainApplication;

import java.util.ArrayList;
import java.util.Collections;

public final class Prefs {
	private static SharedPreferences prefs;
	public static String cachedValue = null;

	public static SharedPreferences getPrefs() {
		// Loaded once from the application instance and cached in a static field for later calls.
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance());
		}

		return prefs;
	}

	public static void remove(final String key) {
		final SharedPreferences.Editor editor = getPrefs().edit();
		editor.remove(key);
		// commit writes to storage synchronously, once per key.
		editor.commit();
	}

	public static void putString(final String key, final String value) {
		final SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getString(final String key) {
		return getPrefs().getString(key, null);
	}

	public static boolean instructionsShownForEmail() {
		// If no email is stored, getString returns null; split never yields null entries, so the
		// result is false.
		return getInstructionsShown().contains(getString("email"));
	}

	public static ArrayList<String> getInstructionsShown() {
		final ArrayList<String> list = new ArrayList<String>();
		if (contains("instructions_shown")) {
			// The stored value is ';'-separated, so "a;b" gives [a, b]; a missing key gives an
			// empty list.
			Collections.addAll(list, getString("instructions_shown").split(";"));
		}
		return list;
	}

	public static boolean contains(final String key) {
		return getPrefs().contains(key);
	}

	/**
	 * Gets the stored registration id.
	 *
	 * @return registration id, or empty string if none is stored or it was
	 *         stored for another app version.
	 */
	public static String getRegistrationId() {
		final String registrationId = getString("registration_id");
		if (TextUtils.isEmpty(registrationId)) {
			return "";
		}
		// An id stored under another app version is not returned.
		final int registeredVersion = contains("appVersion") ? Integer
				.parseInt(getString("appVersion")) : 0;
		final int currentVersion = VersionUtils.getVersionCode();
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}

	/**
	 * Removes five account keys, each with its own commit; keys not named here, such as the
	 * registration id, are kept.
	 */
	public static void clearUserData() {
		remove("access_key");
		remove("first_name");
		remove("fun_fact");
		remove("meal_builder_url");
		remove("gcm_project_number");
	}
}
