/*
 * A click on the reference label opens managed dialog 1004, which the reference listeners remove
 * after use.
 */
package com.velvovik.partometer;

import android.view.View;

final class RolTextClickListener implements View.OnClickListener {
	
	final CameraActivity activity;
	
	RolTextClickListener(CameraActivity ca){
		activity = ca;
	}
	
	// Opens the reference object dialog
	public final void onClick(View v) {
		activity.showDialog(1004);
	}
}
