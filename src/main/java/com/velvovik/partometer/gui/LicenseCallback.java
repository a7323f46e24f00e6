/*
 * Receives license check outcomes and forwards them to VtpALCIActivity unless it is finishing. The
 * error method posts a LicenseErrorRunnable to the activity's handler, so the status view is
 * updated from that handler.
 */
package com.velvovik.partometer.gui;

final class LicenseCallback implements com.a.a.a.c {

	final VtpALCIActivity activity;
	
	private LicenseCallback(VtpALCIActivity ac){
		activity = ac;
	}

	/**
	 * The byte argument only selects this overload; its value is ignored.
	 */
	LicenseCallback(VtpALCIActivity ac, byte unused){
		this(ac);
	}
	
	public void a() {
        if (!activity.isFinishing()) {
        	activity.allowLicense();
        }
    }
	public void b() {
        if (!activity.isFinishing()) {
        	activity.denyLicense();
        }
    }   	
	public void a(final com.a.a.a.d errorCode) {
        if (!activity.isFinishing()) {
            activity.handler.post(new LicenseErrorRunnable(this, errorCode));
        }
	}
}
