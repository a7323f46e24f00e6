/*
 * Posted by RetryClickListener; runs VtpPHStartActivity.checkAccess again on the handler's thread.
 */
package com.velvovik.partometer.gui;

final class RetryRunnable implements Runnable {
	private final VtpPHStartActivity activity;
	RetryRunnable(VtpPHStartActivity ac) {
		activity = ac;
	}
	public void run() {
		VtpPHStartActivity.checkAccess(activity);
	}
}
