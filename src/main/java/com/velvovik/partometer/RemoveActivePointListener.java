/*
 * Removes the current selection from the measure view according to the activity's measure mode: a
 * single point in AREA mode, or the selected pair (a line) in FREEHAND mode. Each removal redraws
 * the view and notifies the state listener.
 */
package com.velvovik.partometer;

import android.view.View;

final class RemoveActivePointListener implements View.OnClickListener {
	final CameraActivity activity;

	RemoveActivePointListener(CameraActivity cameraActivity){
		activity = cameraActivity;
	}
	public final void onClick(View v) {
		// In any other mode this check passes, but nothing changes and no message is shown.
		if (activity.measureView.hasEnoughPoints()) {
			if (activity.measureMode == MeasureMode.AREA) {
				activity.measureView.removeSelected();
				activity.measureView.invalidate();
				activity.cameraView.notifyStateListener();
				activity.toaster.showMessage("Remove active point");
			}
			if (activity.measureMode == MeasureMode.FREEHAND) {
				activity.measureView.removeSelectedPair();
				activity.measureView.invalidate();
				activity.cameraView.notifyStateListener();
				activity.toaster.showMessage("Remove active line");
			}
		}else{
			activity.toaster.showMessage("There are no points to delete");
		}
	}
}
