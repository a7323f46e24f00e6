/*
 * Handles a pick in the reference object dialog. The row index selects the ReferenceObject
 * constant at that position, so the list must follow the enum's order, and the references array
 * gives the name at that index. A custom pick hands over to dialog 1005. Any other pick is stored,
 * saved and redrawn.
 */
package com.velvovik.partometer;

import android.content.DialogInterface;

final class RolSelectionListener implements DialogInterface.OnClickListener {
	private final String[] references;
	final CameraActivity activity;
	
	RolSelectionListener(CameraActivity ac, String[] aReferences){
		activity = ac;
		references = aReferences;
	}
	
	public final void onClick(final DialogInterface dialog, final int item) {
		ReferenceObject reference = ReferenceObject.values()[item];
		if(reference == ReferenceObject.CUSTOM) {
			// The custom length is asked for in dialog 1005
			dialog.dismiss();
			activity.removeDialog(1004);
			activity.showDialog(1005);
			return;
		}
		activity.toaster.showMessage("Selected reference: "+references[item]);
		// Only the reference changes; the current unit is passed back unchanged.
		CameraActivity.settings.setReference(reference, CameraActivity.settings.getUnit());
		CameraActivity.settings.savePreferences();
		activity.applySettings();
		activity.cameraView.notifyStateListener();
		activity.measureView.invalidate();
		dialog.dismiss();
		activity.removeDialog(1004);
	}
}
