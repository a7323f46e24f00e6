/*
 * Shows a license error: it formats the application_error string with the error code, puts the
 * result in the status view and hides the progress bar.
 */
package com.velvovik.partometer.gui;

import android.view.View;

import com.velvovik.partometer.R;

final class LicenseErrorRunnable implements Runnable {
	final LicenseCallback callback;
	private final com.a.a.a.d errorCode;
	
	LicenseErrorRunnable(LicenseCallback licenseCallback, com.a.a.a.d er){
		callback = licenseCallback;
		errorCode = er;
	}
	
	public final void run() {
		String result =
			String.format(callback.activity.getString(R.string.application_error), errorCode);
		callback.activity.statusView.setText(result);
		callback.activity.progressBar.setVisibility(View.INVISIBLE);
	}
}
