package com.velvovik.partometer;

import android.view.View;

/**
 * Focus button: asks the camera to focus.
 */
final class FocusClickListener implements View.OnClickListener {
	final CameraActivity activity;

	FocusClickListener(CameraActivity ca) {
		activity = ca;
	}

	public final void onClick(View v) {
		activity.cameraView.focus();
	}
}
