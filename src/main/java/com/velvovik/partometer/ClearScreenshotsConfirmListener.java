package com.velvovik.partometer;

import android.content.DialogInterface;

/**
 * "Yes" in the dialog of SaveLongClickListener: deletes the saved screenshots.
 */
final class ClearScreenshotsConfirmListener implements DialogInterface.OnClickListener {
	final CameraActivity activity;

	ClearScreenshotsConfirmListener(CameraActivity ca) {
		activity = ca;
	}

	public final void onClick(DialogInterface dialog, int id) {
		activity.clearScreenshots();
	}
}
