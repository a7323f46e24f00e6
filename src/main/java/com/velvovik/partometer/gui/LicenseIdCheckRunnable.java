/*
 * Refreshes the trial info, then invalidates it if verifyDeviceId rejects the device.
 */
package com.velvovik.partometer.gui;

final class LicenseIdCheckRunnable implements Runnable {
	
	final VtpALCIActivity activity;
	
	LicenseIdCheckRunnable(VtpALCIActivity vPHStartActivity){
		activity = vPHStartActivity;
	}
	
	public void run() {
		activity.trialInfo.refresh();

		// Check device ID
		if (!VtpALCIActivity.verifyDeviceId(activity)) {
	    	activity.trialInfo.invalidate();
		}
	}
}
