/*
 * Dialog OK handler that reads a typed length and, when one is given, stores it as the custom
 * reference in the current unit, saves the settings and refreshes the views.
 */
package com.velvovik.partometer;

import android.content.DialogInterface;
import android.widget.EditText;

final class CustomValueInputListener implements DialogInterface.OnClickListener {
	private final EditText input;
	final CameraActivity activity;
	
	CustomValueInputListener(CameraActivity ac, EditText aInput){
		activity = ac;
		input = aInput;
	}
	
	// The typed length becomes the custom reference in the current unit
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		String value = input.getText().toString().trim();
		// Trimming first makes a blank or spaces-only entry count as empty, which leaves the
		// reference unchanged.
		if(value.length() == 0) {
			activity.toaster.showMessage("No length entered, reference not changed");
		} else {
			CameraActivity.settings.setCustomReference(Float.valueOf(value), CameraActivity.settings.getUnit());
			CameraActivity.settings.savePreferences();
			// Settings are applied before the listener is notified and the measure view redrawn,
			// so both see the new reference.
			activity.applySettings();
			activity.cameraView.notifyStateListener();
			activity.measureView.invalidate();
			activity.toaster.showMessage("Custom reference: "+CameraActivity.settings.getReferenceLengthString()+" "+CameraActivity.settings.getUnitName());
		}
		// Removing managed dialog 1005 in both branches makes the next showDialog build it afresh,
		// with an empty input field.
		activity.removeDialog(1005);
	}
}
