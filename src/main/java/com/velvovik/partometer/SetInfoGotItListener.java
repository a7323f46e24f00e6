package com.velvovik.partometer;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * "Got it" in the info dialog: remembers it, so onCreate does not show the dialog again.
 */
final class SetInfoGotItListener implements DialogInterface.OnClickListener {
	final CameraActivity activity;

	SetInfoGotItListener(CameraActivity ca) {
		activity = ca;
	}

	public final void onClick(DialogInterface dialog, int id) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.putBoolean("info_message_got_it", true);
		editor.commit();
	}
}
