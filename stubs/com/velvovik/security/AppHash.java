package com.velvovik.security;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.zip.CRC32;

/**
 * Stand-in for the trial helper's app hash: a CRC32 of the package name and its version code.
 */
public final class AppHash {

	private AppHash() {
	}

	public static long get(Context context) {
		String packageName = context.getPackageName();
		long version = 0l;
		try {
			version = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		CRC32 crc = new CRC32();
		crc.update((packageName + ':' + version).getBytes());
		return crc.getValue();
	}
}
