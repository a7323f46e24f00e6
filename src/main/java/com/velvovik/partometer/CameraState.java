package com.velvovik.partometer;

/**
 * State of the camera in CameraPreview.
 */
public enum CameraState {
	UNKNOWN, OPEN, STARTED, STOPPED, CLOSED
}
