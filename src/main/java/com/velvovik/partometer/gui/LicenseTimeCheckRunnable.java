/*
 * Refreshes the trial info, then invalidates it if verifyColor fails; onCreate posts it before the
 * device id check.
 */
package com.velvovik.partometer.gui;

final class LicenseTimeCheckRunnable implements Runnable {

	final VtpALCIActivity activity;
	
	LicenseTimeCheckRunnable(VtpALCIActivity vPHStartActivity) {
		activity = vPHStartActivity;
	}
	public void run() {
    	activity.trialInfo.refresh();

		// Check the stored text color
		if (!VtpALCIActivity.verifyColor(activity)) {
	    	activity.trialInfo.invalidate();
		}
	}
}
