/*
 * Answers true when the package manager returns package info for the name and false when it throws
 * NameNotFoundException; any other exception passes through.
 */
package com.norlenia.photo.filter.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether an app is installed, by asking the package manager for its package.
 */
public class AppInstallChecker {

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
