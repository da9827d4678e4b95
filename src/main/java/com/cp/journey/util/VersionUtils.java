package com.cp.journey.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.cp.journey.MainApplication;

public class VersionUtils {
	/**
	 * @param context
	 *            Context to use
	 * @return String version name
	 */
	public static String getVersionName(final Context context) {
		// Returns "-1" when the package is not found, or the name is null, empty or contains "$".
		String versionName;

		try {
			// Get version name.
			final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_UNINSTALLED_PACKAGES);
			versionName = packageInfo.versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			// Could not find the package.
			versionName = "-1";
		}

		if (TextUtils.isEmpty(versionName) || versionName.contains("$")) {
			versionName = "-1";
		}

		return versionName;
	}

	/**
	 * @return whether this device is an emulator (true) or a real device
	 *         (false)
	 */
	public static boolean isEmulator() {
		// True when PRODUCT is empty or contains "sdk"; any device whose product name contains
		// "sdk" also counts.
		return TextUtils.isEmpty(Build.PRODUCT) || Build.PRODUCT.contains("sdk");
	}

	/**
	 * @return the version code of the app
	 */
	public static int getVersionCode() {
		// Uses the application instance, not a passed context. A missing package becomes an
		// unchecked RuntimeException.
		try {
			final Context ctx = MainApplication.getInstance();
			final PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (final PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
