package compat;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package lookup for the camera screen's info dialog.
 */
public final class VersionInfo {

	private VersionInfo() {
	}

	public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags)
			throws PackageManager.NameNotFoundException {
		return pm.getPackageInfo(packageName, flags);
	}
}
