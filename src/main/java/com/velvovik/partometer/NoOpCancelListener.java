package com.velvovik.partometer;

import android.content.DialogInterface;

/**
 * Cancel listener of the info dialog; does nothing.
 */
final class NoOpCancelListener implements DialogInterface.OnCancelListener {
	final CameraActivity activity;

	NoOpCancelListener(CameraActivity ca) {
		activity = ca;
	}

	public final void onCancel(DialogInterface dialog) {
	}
}
