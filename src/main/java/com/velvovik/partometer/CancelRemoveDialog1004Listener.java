package com.velvovik.partometer;

import android.content.DialogInterface;

final class CancelRemoveDialog1004Listener implements DialogInterface.OnCancelListener {
	
	final CameraActivity activity;
	
	CancelRemoveDialog1004Listener(CameraActivity ca){
		activity = ca;
	}
	
	// The reference object dialog is built anew on its next opening
	public final void onCancel(DialogInterface dialog) {
		activity.removeDialog(1004);
	}
}
