/*
 * Click listener on the metric text; each click shows CameraActivity's managed dialog 1003.
 */
package com.velvovik.partometer;

import android.view.View;

final class MetricTextClickListener implements View.OnClickListener {
	
	final CameraActivity activity;
	
	MetricTextClickListener(CameraActivity ca){
		activity = ca;
	}
	
	// Opens the units dialog
	public final void onClick(View v) {
		activity.showDialog(1003);
	}
}
