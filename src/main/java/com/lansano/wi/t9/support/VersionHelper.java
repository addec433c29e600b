package com.lansano.wi.t9.support;

import android.content.Context;

/**
 * Reads the installed version name, which suffixes the "files copied" flag so that an upgrade
 * copies the dictionaries again.
 */
public final class VersionHelper {
	private VersionHelper() {
	}

	/**
	 * The versionName of this package, or "" when it cannot be read.
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
