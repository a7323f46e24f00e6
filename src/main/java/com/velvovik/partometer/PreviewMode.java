package com.velvovik.partometer;

/**
 * What the camera view shows: the live preview or a still snapshot.
 */
public enum PreviewMode {
	LIVE, SNAPSHOT
}
