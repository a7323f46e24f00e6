/*
 * Passed as the shutter callback to takePicture in AutoFocusListener; at the shutter moment it
 * only builds a call-info string.
 */
package com.velvovik.partometer;

import android.hardware.Camera;

final class ShutterListener implements Camera.ShutterCallback{

	final CameraPreview owner;
	
	ShutterListener(CameraPreview cameraPreview) {
		owner = cameraPreview;
	}

	@Override
	public final void onShutter() {
		String callInfo = "Call: " + getClass().getSimpleName() + "--->" + new Exception().getStackTrace()[0].getMethodName();
	}

	
}
