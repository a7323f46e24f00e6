/*
 * Builds the activity's license checker from the application context, the activity's license
 * manager and a decoded key string. It is posted before LicenseRecheckRunnable, so licenseChecker
 * exists when that runnable calls checkAccess.
 */
package com.velvovik.partometer.gui;

final class LicenseCheckerInitRunnable implements Runnable {
	private final VtpALCIActivity activity;
	LicenseCheckerInitRunnable(VtpALCIActivity vPHStartActivity) {
		activity = vPHStartActivity;
	}
	public void run() {
        // Construct the LicenseChecker with a policy.
		activity.licenseChecker = new com.a.a.a.m(activity.getApplicationContext(), 
			activity.licenseManager, 
			VtpALCIActivity.decodeString("TUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUEwQzMvNWFaTGxWeFJxL09tQXBMUFBiejFoNWt2NXlhNHp1bFhEbE9oL3MwL2k3OVRXUEtVRmdFWHBxcGlLdi93VS9sVFNBenVWSHdidjlTUURUbG1jSm5vRzBPaHFZTDVlOXdHTS9CdFZJS0VneTRpM21hbjRkQ01COVRtU0VjL2h5c2NKandDbnV3ZnZSSEwzK2MyQ09PMlQ4M3VCaUMwSEN6TEsxeFU4WTFyY2w3cDZOeXVLTE1veFZlb1Ezd2RjZ3NPMjhKTXN4NjlDckhKemJWaFhUdDNEK2d5MWg3bVptVjVpMWlpZFU3b3pGUTBJclR1bnRORnExSDByN2orM01lOW5sOVVEWUl3cVFjTm9mY3U2SXRab0NnZ1pta0JEQk5uNFJFUHFaMmVMby9yWTlXakxCZldkeEY2bGxKS3A5OVp2ZkM5OExNRVg2c1IzbDV1MHdJREFRQUI=")
		);
	}
}
