package com.velvovik.partometer;

import android.view.ViewTreeObserver;

/**
 * Registered on the button panel's layout; does nothing.
 */
final class NoOpLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final CameraActivity activity;

	NoOpLayoutListener(CameraActivity ca) {
		activity = ca;
	}

	public final void onGlobalLayout() {
	}
}
