package appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Reads the app's ApplicationInfo for the licence screens.
 */
public final class VersionInfo {

	private VersionInfo() {
	}

	/**
	 * Returns a copy of the app's info: callers mask its flags in place, which must not
	 * alter the app's own info.
	 */
	public static ApplicationInfo getApplicationInfo(Context context) {
		return new ApplicationInfo(context.getApplicationInfo());
	}

	/**
	 * Called once by the start screen. The info is read afresh on every call, so there is
	 * nothing to prepare.
	 */
	public static void initialize() {
	}
}
