/*
 * Passes each callback to the start screen. a() shows the allow result, b() the don't-allow
 * result, and a(d) posts an application error with its code. Each is skipped once the activity is
 * finishing.
 */
package com.velvovik.partometer.gui;

import com.velvovik.partometer.R;

final class PermissionCallback implements com.a.a.a.c {

	final VtpPHStartActivity activity;
	
	private PermissionCallback(VtpPHStartActivity ac){
		activity = ac;
	}

	PermissionCallback(VtpPHStartActivity ac, byte unused){
		this(ac);
	}
	
	public void a() {
		if (!activity.isFinishing()) {
			activity.showResult(R.string.allow);
		}
	}
	public void b() {
		if (!activity.isFinishing()) {
			activity.showResult(R.string.dont_allow);
		}
	}
	public void a(final com.a.a.a.d errorCode) {
		if (!activity.isFinishing()) {
			activity.handler.post(new AccessResultRunnable(activity, R.string.application_error, errorCode));
		}
	}
}
