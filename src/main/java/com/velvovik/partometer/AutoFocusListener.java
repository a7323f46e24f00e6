/*
 * Turns the end of auto-focus, successful or not, into a picture request on the owning preview's
 * camera.
 */
package com.velvovik.partometer;

import android.hardware.Camera;

final class AutoFocusListener implements Camera.AutoFocusCallback{

	final CameraPreview owner;

	AutoFocusListener(CameraPreview cameraPreview) {
		owner = cameraPreview;
	}

	@Override
	public final void onAutoFocus(boolean success, Camera camera) {
		String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
		if(owner.camera!=null){
			// Cleared first so focusAndCapture starts no second focus until startPreview sets it
			// again.
			owner.previewEnabled = false;
			owner.camera.takePicture(owner.shutterCallback, owner.pictureCallback, owner.jpegCallback);
		}

	}
}
