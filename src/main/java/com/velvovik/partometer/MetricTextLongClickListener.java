package com.velvovik.partometer;

import android.view.View;

final class MetricTextLongClickListener implements View.OnLongClickListener {
	
	final CameraActivity activity;
	
	MetricTextLongClickListener(CameraActivity ca){
		activity = ca;
	}
	
	// Toggles the grid; onReset shows the grid step label outside length mode
	public final boolean onLongClick(View v) {
		MeasureSettings.gridShown = !MeasureSettings.gridShown;
		activity.applySettings();
		activity.cameraView.notifyStateListener();
		activity.measureView.invalidate();
		return true;
	}
}
