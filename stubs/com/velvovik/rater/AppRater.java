package com.velvovik.rater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.velvovik.partometer.R;
import com.velvovik.partometer.StoreLinkListener;

/**
 * Stand-in for the rate prompt: counts the starts and, from the third on, asks once to rate the
 * app. Yes opens the app's store page; either answer ends the asking.
 */
public final class AppRater {

	private static final String PREFS_NAME = "app_rater";
	private static final String KEY_STARTS = "starts";
	private static final String KEY_ASKED = "asked";
	private static final int STARTS_BEFORE_ASKING = 3;

	private AppRater() {
	}

	public static void showRateDialog(final Activity activity, String appName, final String packageName) {
		SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, 0);
		if (prefs.getBoolean(KEY_ASKED, false)) {
			return;
		}
		int starts = prefs.getInt(KEY_STARTS, 0) + 1;
		if (starts < STARTS_BEFORE_ASKING) {
			prefs.edit().putInt(KEY_STARTS, starts).commit();
			return;
		}
		// Once asked, never again.
		prefs.edit().putInt(KEY_STARTS, starts).putBoolean(KEY_ASKED, true).commit();

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.btn_rate_app);
		builder.setMessage("If you like " + appName + ", please take a moment to rate it.");
		builder.setPositiveButton(R.string.btn_rate_app, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new StoreLinkListener(activity, "details?id=" + packageName).onClick(null);
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}
}
