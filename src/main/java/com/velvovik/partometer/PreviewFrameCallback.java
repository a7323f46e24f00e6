package com.velvovik.partometer;

import android.hardware.Camera;

/**
 * Preview frame callback: turns a frame into the zoom bitmap. Nothing registers it with the
 * camera yet.
 */
final class PreviewFrameCallback implements Camera.PreviewCallback {

	final CameraPreview owner;

	PreviewFrameCallback(CameraPreview cameraPreview) {
		owner = cameraPreview;
	}

	@Override
	public final void onPreviewFrame(byte[] data, Camera camera) {
		CameraPreview.updateZoomBitmap(owner, data);
		owner.frameReady = true;
	}
}
