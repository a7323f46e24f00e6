package com.velvovik.partometer;

import android.content.DialogInterface;

final class CustomLengthCancelListener implements DialogInterface.OnClickListener {
	
	final CameraActivity activity;
	
	CustomLengthCancelListener(CameraActivity ca){
		activity = ca;
	}
	
	// Cancel in the custom length dialog keeps the reference as it is
	public final void onClick(DialogInterface dialog, int id) {
		activity.removeDialog(1005);
	}
}
