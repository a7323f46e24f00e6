package com.velvovik.partometer;

import java.io.File;

import android.view.View;

/**
 * Save button: writes a screenshot, tells the media scanner and says where it went.
 */
final class SaveClickListener implements View.OnClickListener {
	final CameraActivity activity;

	SaveClickListener(CameraActivity ca) {
		activity = ca;
	}

	public final void onClick(View v) {
		File f = activity.saveScreenshot();
		activity.notifyMediaScanner(f);
		if (f != null) {
			activity.toaster.showMessage("Picture saved: " + f.getAbsolutePath());
		} else {
			activity.toaster.showMessage("Picture could not be saved");
		}
	}
}
