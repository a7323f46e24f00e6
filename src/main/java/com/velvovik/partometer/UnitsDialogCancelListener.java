package com.velvovik.partometer;

import android.content.DialogInterface;

final class UnitsDialogCancelListener implements DialogInterface.OnCancelListener {
	
	final CameraActivity activity;
	
	UnitsDialogCancelListener(CameraActivity ca){
		activity = ca;
	}
	
	// The units dialog is built anew on its next opening
	public final void onCancel(DialogInterface dialog) {
		activity.removeDialog(1003);
	}
}
