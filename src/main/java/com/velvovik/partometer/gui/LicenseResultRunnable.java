/*
 * Chooses the screen after a license result. When the license was allowed it opens CameraActivity
 * with an extra and sets flag 1125. When it was not allowed, or the choice is dont_allow, it opens
 * VtpALCRActivity and sets flag -10. The checking activity is finished afterward.
 */
package com.velvovik.partometer.gui;

import android.content.Intent;

import com.velvovik.partometer.CameraActivity;
import com.velvovik.partometer.MeasureSettings;
import com.velvovik.partometer.R;

final class LicenseResultRunnable implements Runnable {
	private final int choice;
	final VtpALCIActivity activity;

	LicenseResultRunnable(VtpALCIActivity ac, int ch){
		activity = ac;
		choice = ch;
	}
	
	public final void run() {
		
    	MeasureSettings settings = MeasureSettings.getInstance(activity.getApplicationContext());
		if(activity.allowed){
			Intent intent = new Intent(activity.getApplicationContext(), CameraActivity.class);
	    	intent.putExtra("rtcX", "lcwdars");
			activity.startActivity(intent);
			settings.setFlag(1125);
			activity.finish();
		}
		if(!activity.allowed || choice == R.string.dont_allow){
  			Intent intent = new Intent(activity.getApplicationContext(), VtpALCRActivity.class);
       		settings.setFlag(-10);
    		
  			activity.startActivity(intent);
  			activity.finish();
		}
	}
}
