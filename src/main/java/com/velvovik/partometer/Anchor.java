package com.velvovik.partometer;

/**
 * Where CameraPreview places the preview surface in its parent: at the left edge or centred.
 */
public enum Anchor {
	LEFT,
	CENTER
}
