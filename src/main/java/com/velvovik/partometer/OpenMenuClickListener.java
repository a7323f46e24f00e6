/*
 * Click handler that opens the CameraActivity's options menu.
 */
package com.velvovik.partometer;

import android.view.View;

final class OpenMenuClickListener implements View.OnClickListener {
	
	final CameraActivity activity;
	
	OpenMenuClickListener(CameraActivity ca){
		activity = ca;
	}
	
	public final void onClick(View v) {
		activity.openOptionsMenu();
	}
}
