/*
 * Refreshes the trial info, then starts the license check, which requires the checker built
 * earlier by LicenseCheckerInitRunnable.
 */
package com.velvovik.partometer.gui;

final class LicenseRecheckRunnable implements Runnable {
	private final VtpALCIActivity activity;
	LicenseRecheckRunnable(VtpALCIActivity vPHStartActivity) {
		activity = vPHStartActivity;
	}
	public void run() {
    	activity.trialInfo.refresh();
		// Check licence status
		VtpALCIActivity.checkAccess(activity);
		
	}
}
