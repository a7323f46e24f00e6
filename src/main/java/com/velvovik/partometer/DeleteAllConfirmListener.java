/*
 * Confirms deleting all points: it trims the measure view's extra points, redraws the view,
 * notifies the camera view's state listener and shows a toast.
 */
package com.velvovik.partometer;

import android.content.DialogInterface;

final class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
	final DeleteAllLongClickListener listener;
	
	DeleteAllConfirmListener(DeleteAllLongClickListener l) {
		listener = l;
	}
	public final void onClick(DialogInterface dialog, int id) {
		// Trimming changes only the point data, so the invalidate call that follows is what makes
		// the view redraw.
		listener.activity.measureView.trimExtraPoints();
		listener.activity.measureView.invalidate();
		listener.activity.cameraView.notifyStateListener();
		listener.activity.toaster.showMessage("All points removed");
	}
}
