/*
 * Reads this app's version code and name from PackageManager, and compares a server version string
 * against the installed versionName.
 */
package com.rensavia.umidai.manage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 版本信息
 */
public class VersionManage {

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			// Looking up the app's own package is not expected to fail, so the checked exception
			// becomes IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	/**
	 * 服务器版本号（如1.2.0）是否比当前安装的版本新
	 */
	public static boolean compareVersion(String verNO, Context context) {
		// Parts are compared as integers from left to right, and a missing part counts as 0.
		// Server 1.10 against local 1.9 compares 10 with 9 and returns true; 1.2 against 1.2.0
		// finds no difference and returns false.
		String[] server = verNO.trim().split("\\.");
		String[] local = getVersionName(context).trim().split("\\.");
		for (int i = 0; i < Math.max(server.length, local.length); i++) {
			// A part that is not a plain integer, such as 0-beta, makes Integer.parseInt throw
			// NumberFormatException to the caller.
			int s = i < server.length ? Integer.parseInt(server[i]) : 0;
			int l = i < local.length ? Integer.parseInt(local[i]) : 0;
			if (s != l) {
				return s > l;
			}
		}
		return false;
	}
}
