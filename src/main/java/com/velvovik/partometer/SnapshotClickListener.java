package com.velvovik.partometer;

import android.view.View;

/**
 * Photo button: on the live preview it focuses and takes a picture; on a still picture it goes
 * back to the live preview with the flash off.
 */
final class SnapshotClickListener implements View.OnClickListener {
	final CameraActivity activity;

	SnapshotClickListener(CameraActivity ca) {
		activity = ca;
	}

	public final void onClick(View v) {
		if (activity.cameraView.getPreviewMode() == PreviewMode.LIVE) {
			activity.cameraView.focusAndCapture();
		} else {
			CameraPreview.restartWithoutFlash(activity.cameraView);
			activity.cameraView.notifyStateListener();
		}
	}
}
