package com.velvovik.partometer;

import android.view.View;

/**
 * Flash button: switches the flash on or off and refreshes the buttons.
 */
final class FlashClickListener implements View.OnClickListener {
	final CameraActivity activity;

	FlashClickListener(CameraActivity ca) {
		activity = ca;
	}

	public final void onClick(View v) {
		activity.cameraView.setFlashOn(!activity.cameraView.isFlashOn());
		activity.cameraView.notifyStateListener();
	}
}
