package com.velvovik.partometer;

import android.content.DialogInterface;

final class RolDialogCancelListener implements DialogInterface.OnCancelListener {
	
	final CameraActivity activity;
	
	RolDialogCancelListener(CameraActivity ca){
		activity = ca;
	}
	
	// The reference object dialog is built anew on its next opening
	public final void onCancel(DialogInterface dialog) {
		activity.removeDialog(1004);
	}
}
