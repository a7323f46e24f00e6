/*
 * Receives the raw picture data from the takePicture call in AutoFocusListener and ignores it; it
 * only builds a call-info string.
 */
package com.velvovik.partometer;

import android.hardware.Camera;

final class PictureListener implements Camera.PictureCallback{

	final CameraPreview owner;
	PictureListener(CameraPreview cameraPreview) {
		owner = cameraPreview;
	}
	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
		String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
	}
	
	
}
