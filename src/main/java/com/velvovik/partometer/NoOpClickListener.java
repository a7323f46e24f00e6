package com.velvovik.partometer;

import android.content.DialogInterface;

/**
 * A dialog button that only closes the dialog (the dialog dismisses itself).
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
	final CameraActivity activity;

	NoOpClickListener(CameraActivity ca) {
		activity = ca;
	}

	public final void onClick(DialogInterface dialog, int id) {
	}
}
